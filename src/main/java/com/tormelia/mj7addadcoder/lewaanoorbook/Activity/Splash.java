/*
 * Shows the splash layout, then a background thread waits 1.5 seconds, starts MainActivity and
 * finishes this screen, so Back does not return to it.
 */
package com.tormelia.mj7addadcoder.lewaanoorbook.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tormelia.mj7addadcoder.lewaanoorbook.R;

public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int SPLASH_DISPLAY_LENGTH = 1500;
                    // If the thread is interrupted during this wait, the next screen is never
                    // started and the splash stays up.
                    sleep(SPLASH_DISPLAY_LENGTH);
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(i);
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        splashThread.start();
    }
}
