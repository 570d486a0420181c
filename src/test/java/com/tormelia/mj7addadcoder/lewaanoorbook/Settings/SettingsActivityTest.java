/*
 * Tests SettingsActivity under Robolectric, with the books server started by WithBooksServer.
 * Checking a language radio button opens a confirmation dialog. Declining it saves nothing and
 * keeps the activity open. Accepting stores the language code, switches the configuration locale,
 * starts MainActivity and finishes. The notifications switch stores a boolean preference and shows
 * a toast for each state, and the back menu item finishes the activity.
 */
package com.tormelia.mj7addadcoder.lewaanoorbook.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.RadioButton;
import android.widget.Switch;

import com.tormelia.mj7addadcoder.lewaanoorbook.Activity.MainActivity;
import com.tormelia.mj7addadcoder.lewaanoorbook.R;
import com.tormelia.mj7addadcoder.lewaanoorbook.WithBooksServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

public class SettingsActivityTest extends WithBooksServer {

    /**
     * setup() takes the activity through create, start and resume, so each test gets a fresh,
     * visible instance.
     */
    private SettingsActivity start() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * The assertions read the "prefID" file in private mode, so they only see values the activity
     * writes under that same name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("prefID", Context.MODE_PRIVATE);
    }

    @Test
    public void choosingALanguageAsksThenSavesAppliesAndRestarts() {
        SettingsActivity settings = start();
        ((RadioButton) settings.findViewById(R.id.arabicrb)).setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs any work the click posted before the assertions read the
        // preferences.
        shadowOf(Looper.getMainLooper()).idle();
        // The null default makes any stored "lan" fail the check, so declining must leave the key
        // absent.
        assertNull(prefs(settings).getString("lan", null));
        assertFalse(settings.isFinishing());

        ((RadioButton) settings.findViewById(R.id.englishrb)).setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("en", prefs(settings).getString("lan", null));
        assertEquals(Locale.ENGLISH.getLanguage(), settings.getResources().getConfiguration().locale.getLanguage());
        // getNextStartedActivity returns the intent the activity fired, and its component names
        // the class that was started.
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theNotificationsSwitchIsSavedAndToasted() {
        SettingsActivity settings = start();
        Switch notifications = settings.findViewById(R.id.notiswitch);
        notifications.setChecked(true);
        // Each default is the opposite of the expected value, false here and true below, so a key
        // that was never written fails the assertion.
        assertTrue(prefs(settings).getBoolean("stopnotification", false));
        assertEquals(settings.getString(R.string.action_StopNoric), ShadowToast.getTextOfLatestToast());
        notifications.setChecked(false);
        assertFalse(prefs(settings).getBoolean("stopnotification", true));
        assertEquals(settings.getString(R.string.action_StopNoric2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFinishes() {
        SettingsActivity settings = start();
        // clickMenuItem sends the item through the activity's menu handling, as a tap on the
        // toolbar item would.
        shadowOf(settings).clickMenuItem(R.id.action_back);
        assertTrue(settings.isFinishing());
    }
}
