/*
 * Drives MainActivity against the test books server that WithBooksServer provides. It covers the
 * book grid and a tap on a card, the My books and Settings menu items, and both message forms end
 * to end, including what the server records and the toast that follows. It also covers the error
 * toasts when the network is down, and the saved language. Asynchronous work is awaited with
 * waitFor.
 */
package com.tormelia.mj7addadcoder.lewaanoorbook.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tormelia.mj7addadcoder.lewaanoorbook.Book.BookviewActivity;
import com.tormelia.mj7addadcoder.lewaanoorbook.Book.MyBooksActivity;
import com.tormelia.mj7addadcoder.lewaanoorbook.R;
import com.tormelia.mj7addadcoder.lewaanoorbook.Settings.SettingsActivity;
import com.tormelia.mj7addadcoder.lewaanoorbook.WithBooksServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends WithBooksServer {

    private MainActivity start() {
        // setup runs create, start and resume, so onCreate has already sent the book request.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void listsTheServersBooksAndATapOpensThatBooksPage() throws Exception {
        MainActivity main = start();
        RecyclerView books = main.findViewById(R.id.recycler_books);
        // The grid fills asynchronously; once the count matches the server's list, every row has
        // been parsed.
        waitFor(() -> books.getAdapter().getItemCount() == server.books.size());
        // Child 1 is the second card, the book with id "2".
        books.getChildAt(1).findViewById(R.id.title).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("id"));
        assertEquals("Rivers of the South", intent.getStringExtra("title"));
        // The card's intent is implicit, so the test resolves it through the package manager to
        // prove that it reaches BookviewActivity.
        assertEquals(BookviewActivity.class.getName(),
                main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    @Test
    public void theMenuOpensMyBooksAndSettings() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_mybooks);
        assertEquals(MyBooksActivity.class.getName(),
                main.getPackageManager().resolveActivity(shadowOf(main).getNextStartedActivity(), 0).activityInfo.name);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Settings is started with an explicit class, so its component name can be read directly,
        // unlike My books above.
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens a form from the menu, fills its fields in order and sends it. */
    private void send(int menuItem, String... values) throws Exception {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(menuItem);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // AlertDialog puts a custom view into its custom frame; the form is that frame's first
        // child.
        FrameLayout custom = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        LinearLayout form = (LinearLayout) custom.getChildAt(0);
        // Fails if the form's hint array gains or loses a field and the test is not changed with
        // it.
        assertEquals(values.length, form.getChildCount());
        for (int i = 0; i < values.length; i++) {
            ((EditText) form.getChildAt(i)).setText(values[i]);
        }
        // Sending is asynchronous, and a toast is what shows it finished, whether it worked or
        // failed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void sendAMessageReachesTheServiceAndToastsItsReply() throws Exception {
        send(R.id.action_send, "reader@mail.example", "Hello");
        assertEquals("moamla.php", server.messages.get(0).get("page"));
        assertEquals("reader@mail.example", server.messages.get(0).get("mail"));
        assertEquals("Hello", server.messages.get(0).get("sub"));
        // The expected toast is "Received " followed by the text of the message map the server
        // recorded.
        assertEquals("Received " + server.messages.get(0), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderABookSendsItsTitle() throws Exception {
        // The four values fill the order form's fields in hint order; the last three are checked
        // under linke, titl and sub.
        send(R.id.action_order, "reader@mail.example", "Order", "The Lost Map", "Second edition");
        assertEquals("opinan.php", server.messages.get(0).get("page"));
        assertEquals("Order", server.messages.get(0).get("linke"));
        assertEquals("The Lost Map", server.messages.get(0).get("titl"));
        assertEquals("Second edition", server.messages.get(0).get("sub"));
    }

    @Test
    public void aMessageOrOrderThatFailsToGoSaysSo() throws Exception {
        // With the network down neither form reaches the service, and each must still toast the
        // error string.
        networkDown();
        send(R.id.action_send, "reader@mail.example", "Hello");
        String failed = RuntimeEnvironment.getApplication().getString(R.string.action_error);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // send waits for any toast, so clearing the first one makes the second call wait for the
        // order form's own toast.
        ShadowToast.reset();
        send(R.id.action_order, "reader@mail.example", "Order", "The Lost Map", "Second edition");
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsTheSavedLanguage() {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the next start already reads the new language; each
        // start builds a fresh activity that applies it again.
        app.getSharedPreferences("prefID", Context.MODE_PRIVATE).edit().putString("lan", "ar").commit();
        assertEquals("الكتب", start().getSupportActionBar().getTitle());
        app.getSharedPreferences("prefID", Context.MODE_PRIVATE).edit().putString("lan", "en").commit();
        assertEquals("Books", start().getSupportActionBar().getTitle());
    }
}
