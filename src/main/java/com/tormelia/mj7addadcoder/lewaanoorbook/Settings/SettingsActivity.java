/*
 * Settings screen where the user picks the app language from a radio group and turns notifications
 * on or off with a switch. Both choices are saved in the private "prefID" preferences. The switch
 * writes "stopnotification" at once and shows a toast. A language choice first needs confirmation
 * in a dialog; then it saves the code under "lan", sets the default locale, updates the resources
 * and relaunches MainActivity. The back item in the action bar just finishes this activity.
 */
package com.tormelia.mj7addadcoder.lewaanoorbook.Settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import com.tormelia.mj7addadcoder.lewaanoorbook.Activity.MainActivity;
import com.tormelia.mj7addadcoder.lewaanoorbook.R;

import java.util.Locale;

public class SettingsActivity extends AppCompatActivity {
    RadioGroup lanrb;
    private Switch notiswitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setTitle(getResources().getString(R.string.action_settings));
        notiswitch = findViewById(R.id.notiswitch);
        lanrb = findViewById(R.id.lanrb);

        // Arabic passes "ar" and English passes "en"; any other checked id does nothing. Nothing
        // is stored until the dialog below is confirmed.
        lanrb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.arabicrb){
                    changeLanguage("ar");
                } else if (checkedId==R.id.englishrb)
                    changeLanguage("en");
            }
        });
        notiswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked stores true, meaning notifications are stopped; unchecked stores false.
                // Each state shows its own toast text.
                if (isChecked) {
                    stopNotification(true);
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.action_StopNoric),Toast.LENGTH_LONG ).show();
                }
                else
                {
                    stopNotification(false);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.action_StopNoric2), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.back, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_back) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts MainActivity again and closes this screen, so screens created afterwards use the
     * updated configuration.
     */
    public void restartApp() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    /**
     * Stores the flag under "stopnotification" in the "prefID" file. Any code that reads it must
     * use the same file name and key.
     */
    private void stopNotification(boolean stop) {
        SharedPreferences sharedPreferences = getSharedPreferences("prefID",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("stopnotification", stop);
        editor.apply();
        editor.commit(); // commit changes
    }
///////// *Language* ///////////
    private void changeLanguage(final String lan) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
        builder.setTitle(getResources().getString(R.string.action_Settings1));
        builder.setMessage(getResources().getString(R.string.action_Settings2));
        // Confirming saves the language before it changes the configuration, so the stored choice
        // is already written when the app restarts right after.
        builder.setPositiveButton(getResources().getString(R.string.action_Settings3), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                changePreLan(lan);
                Locale locale = new Locale(lan);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                // Updates the base context's resources in place with a configuration that holds
                // only the chosen locale. All other fields keep the defaults of a new
                // Configuration.
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                restartApp();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.action_Settings4), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancelling changes neither the stored language nor the locale.
                dialog.cancel();
            }
        });
        builder.show();
    }
    /**
     * Stores the language code under "lan" in "prefID", the same file that holds the notification
     * flag.
     */
    private void changePreLan(String lan) {
        SharedPreferences sharedPreferences = getSharedPreferences("prefID",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("lan", lan);
        editor.apply();
        editor.commit(); // commit changes
    }
}
