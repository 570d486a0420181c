/*
 * Opens Splash, checks that the first view of its layout shows an image, then waits for Splash to
 * finish by itself and checks that the next started activity is MainActivity.
 */
package com.tormelia.mj7addadcoder.lewaanoorbook.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tormelia.mj7addadcoder.lewaanoorbook.WithBooksServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends WithBooksServer {
    @Test
    public void showsSplashThenOpensMainScreen() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The layout root is a FrameLayout whose first child is the logo.
        ImageView logo = (ImageView) ((FrameLayout) content.getChildAt(0)).getChildAt(0);
        assertNotNull(logo.getDrawable());
        // Splash hands over by finishing, and waitFor polls until it does.
        waitFor(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
