/*
 * Starts the app as a launcher would. It reads the package's launcher intent, builds that
 * activity, waits for it to finish and follows the intent it started. It then makes the next
 * activity visible, waits for its first card, and prints the action bar title and the titles of
 * the visible cards. Finally it draws the whole window into a bitmap.
 */
package com.tormelia.mj7addadcoder.lewaanoorbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (not part of the test run): the books server, then the app from its launcher
 * activity. Prints what the main screen shows and writes its screenshot to target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends WithBooksServer {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Classes are loaded by name from the intents, so the first screen and the one after it
        // come from the manifest instead of being fixed here.
        Activity splash = Robolectric.buildActivity((Class<Activity>) Class.forName(launcher.getComponent().getClassName()), launcher).setup().get();
        waitFor(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // visible() attaches and lays out the window, so the decor view has a size to draw.
        AppCompatActivity main = (AppCompatActivity) Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().visible().get();
        RecyclerView books = main.findViewById(R.id.recycler_books);
        // Waits for the server's list to arrive and for at least one card to be laid out.
        waitFor(() -> books.getChildCount() > 0);
        System.out.println("Main screen: " + main.getSupportActionBar().getTitle());
        for (int i = 0; i < books.getChildCount(); i++) {
            System.out.println("  " + ((TextView) books.getChildAt(i).findViewById(R.id.title)).getText());
        }
        View screen = main.getWindow().getDecorView();
        // Sized from the laid-out decor view; ARGB_8888 keeps full colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
