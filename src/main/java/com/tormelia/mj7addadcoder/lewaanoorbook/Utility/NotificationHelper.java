/*
 * Shows an ongoing download notification and later replaces it with a completion notice. Each
 * method builds a new Notification.Builder, registering the high-importance channel first on
 * Android 8 and later. Both post under id 11, so the completion notice takes the place of the
 * download one. createNotification should run first, because completed reuses the pending intent
 * it stores in mContentIntent.
 */
package com.tormelia.mj7addadcoder.lewaanoorbook.Utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tormelia.mj7addadcoder.lewaanoorbook.R;

public class NotificationHelper {
    private Context mContext;
    private NotificationManager mNotificationManager;
    Notification.Builder builder;
    private Notification mNotification;
    private PendingIntent mContentIntent;
    private CharSequence mContentTitle;
    NotificationChannel mChannel;
    private int NOTIFICATION_ID = 1;
    String CHANNEL_ID = "my_channel_01";
    CharSequence name = "lewanoor";
    int importance = NotificationManager.IMPORTANCE_HIGH;
    String desc="books download";

    public NotificationHelper(Context context) {
        mContext = context;
    }

     public void createNotification() {
        mNotificationManager =(NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the notification opens the activity registered for this action string. With
        // request code 0 and no flags, a matching existing pending intent is reused.
        Intent notificationIntent = new Intent("com.tormelia.mj7addadcoder.lewaanoorbook.Book.MyBooksActivity");
        mContentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
        //   code for android version 8 and higher add Notification.Builder(mContext,CHANNEL_ID);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            // Creating a channel whose id already exists is allowed, so both methods can register
            // it on every call.
            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(desc);
            mNotificationManager.createNotificationChannel(mChannel);
            builder=new Notification.Builder(mContext,CHANNEL_ID);
        }
        else { builder=new Notification.Builder(mContext); }

        builder.setAutoCancel(false);

        builder.setTicker(mContext.getResources().getString(R.string.action_Noric1));

        builder.setContentTitle(mContext.getResources().getString(R.string.action_Noric2));

        builder.setContentText(mContext.getResources().getString(R.string.action_Noric3));
        builder.setSmallIcon(android.R.drawable.stat_sys_download);

        builder.setContentIntent(mContentIntent);
        // Ongoing stops the user from swiping the download notice away.
        builder.setOngoing(true);
        builder.setNumber(100);
        builder.setAutoCancel(true);
        builder.build();

        mNotification = builder.getNotification();

        // completed posts with the same id 11, so it replaces this notification instead of adding
        // a second one.
        mNotificationManager.notify(11, mNotification);
    }

    public void progressUpdate(int percentageComplete) {
    }

    public void completed() {
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.O) {
            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(desc);
            mNotificationManager =(NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
            builder = new Notification.Builder(mContext, CHANNEL_ID);

        } else {
            builder = new Notification.Builder(mContext);
            }

        builder.setAutoCancel(false);

        builder.setTicker(mContext.getResources().getString(R.string.action_Noric1));

        builder.setContentTitle(mContext.getResources().getString(R.string.action_Noric2));

        builder.setContentText(mContext.getResources().getString(R.string.action_Noric4));
        // The completion notice uses the app icon instead of the system download icon. It is not
        // marked ongoing, so the user can dismiss it.
        builder.setSmallIcon(R.drawable.ic_app);
        builder.setContentIntent(mContentIntent);
        builder.setAutoCancel(true);
        builder.build();
        mNotification = builder.getNotification();
        mNotificationManager.notify(11, mNotification);
        mNotificationManager.cancel(NOTIFICATION_ID);
    }
}
