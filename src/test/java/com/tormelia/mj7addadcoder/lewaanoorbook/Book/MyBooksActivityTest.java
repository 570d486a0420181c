/*
 * Tests MyBooksActivity starting from a "DATA" preference the test writes. It checks that the
 * implicit My books action resolves to the activity and that each record becomes a card. A tap
 * opens the book's page, which starts a PDF viewer for the saved file straight away, or toasts
 * when no viewer exists. An empty preference gives no cards.
 */
package com.tormelia.mj7addadcoder.lewaanoorbook.Book;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tormelia.mj7addadcoder.lewaanoorbook.R;
import com.tormelia.mj7addadcoder.lewaanoorbook.WithBooksServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MyBooksActivityTest extends WithBooksServer {
    private final Application app = RuntimeEnvironment.getApplication();

    private RecyclerView myBooks(String data) {
        // Written before the activity is built, because onCreate reads it only once.
        app.getSharedPreferences("prefID", Context.MODE_PRIVATE).edit().putString("DATA", data).commit();
        Intent intent = new Intent("com.tormelia.mj7addadcoder.lewaanoorbook.Book.MyBooksActivity");
        // This is the same action string that MainActivity's menu uses, so the check covers the
        // menu's intent as well.
        assertEquals(MyBooksActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        MyBooksActivity screen = Robolectric.buildActivity(MyBooksActivity.class, intent).setup().get();
        return screen.findViewById(R.id.recycler_books);
    }

    @Test
    public void listsSavedBooksAndATapOpensTheBooksPdf() {
        RecyclerView books = myBooks("1_The Garden of Letters_120_34_1_http://cp.books.example/booksfiles/1.pdf_Ahmad Salem#"
                + "4_A Short History of Ink_64_9_2_http://cp.books.example/booksfiles/4.pdf_Layla Hassan#");
        // Two records, each closed by '#', give exactly two cards.
        assertEquals(2, books.getChildCount());
        assertEquals("A Short History of Ink", ((TextView) books.getChildAt(1).findViewById(R.id.title)).getText().toString());
        books.getChildAt(1).findViewById(R.id.title).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        // Built from the intent the tap produced; during setup, before any tap, the page hands the
        // saved file to a viewer.
        BookviewActivity bookview = Robolectric.buildActivity(BookviewActivity.class, page).setup().get();
        Intent view = shadowOf(bookview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // No file is written in this test, so the expected URI is built from the path alone.
        File file = new File(Environment.getExternalStorageDirectory(), "LewaaNoor/4.pdf");
        assertEquals(FileProvider.getUriForFile(app, "com.example.tormelia.fileprovider", file), view.getData());
        shadowOf(app).checkActivities(true);
        // The same page intent again, now with activity checks on, so no viewer resolves and the
        // page toasts instead.
        Robolectric.buildActivity(BookviewActivity.class, page).setup();
        assertEquals(Intent.ACTION_VIEW, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noSavedBookGivesNoCard() {
        // An empty DATA skips the parse, so the adapter gets an empty list.
        assertEquals(0, myBooks("").getAdapter().getItemCount());
    }
}
