/*
 * Tests BookviewActivity against the test books server. It covers the page's details, cover,
 * suggestions and ad, and a download from start to saved file, "DATA" record, server count and
 * completion notification. It also covers failures from missing storage, a dead network, or
 * details that never arrived, as well as reading a saved file with or without a viewer, taps on
 * suggested books, the suggestion grid's spacing, and the read or download label. Pages are opened
 * with the implicit action and extras that cards send, and PDFs live under LewaaNoor on external
 * storage.
 */
package com.tormelia.mj7addadcoder.lewaanoorbook.Book;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.tormelia.mj7addadcoder.lewaanoorbook.R;
import com.tormelia.mj7addadcoder.lewaanoorbook.WithBooksServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class BookviewActivityTest extends WithBooksServer {
    /**
     * The application context, used for preferences, notifications, the package manager and
     * FileProvider URIs.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The book page as a card opens it. */
    private BookviewActivity open(String id) {
        // Indexes 1, 2 and 3 of the server's row are the title, page count and download count
        // passed as extras.
        String[] book = server.books.get(id);
        Intent intent = new Intent("com.tormelia.mj7addadcoder.lewaanoorbook.Book.BookviewActivity")
                .putExtra("id", id).putExtra("title", book[1]).putExtra("pagenum", book[2]).putExtra("download", book[3]);
        return Robolectric.buildActivity(BookviewActivity.class, intent).setup().get();
    }

    private static File bookFile(String id) {
        // The path the activity saves to and reads from; for example, book 4 is LewaaNoor/4.pdf on
        // external storage.
        return new File(Environment.getExternalStorageDirectory(), "LewaaNoor/" + id + ".pdf");
    }

    private void assertViewsPdf(Intent intent, String id) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        // The viewer has to get a content URI from the app's FileProvider authority, not a file
        // path.
        assertEquals(FileProvider.getUriForFile(app, "com.example.tormelia.fileprovider", bookFile(id)), intent.getData());
    }

    @Test
    public void showsAuthorCoverSuggestionsAndAdAndGoesBack() throws Exception {
        BookviewActivity page = open("1");
        TextView author = page.findViewById(R.id.bookauthernametv);
        RecyclerView suggestions = page.findViewById(R.id.recycler_bookview);
        ImageView cover = page.findViewById(R.id.bookImageView);
        // Suggestions and cover load asynchronously, so the test waits for both before asserting.
        waitFor(() -> suggestions.getAdapter().getItemCount() == 2 && cover.getDrawable() != null);
        assertEquals("Ahmad Salem", author.getText().toString());
        // A width of 90 marks the server's cover, as against the 96-wide fallback in the next
        // test.
        assertEquals(90, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
        assertEquals(2, ((GridLayoutManager) suggestions.getLayoutManager()).getSpanCount());
        assertTrue(suggestions.getItemDecorationAt(0) instanceof BookviewActivity.GridSpacingItemDecoration);
        assertTrue(page.findViewById(R.id.adView_bookview) instanceof AdView);
        shadowOf(page).clickMenuItem(R.id.action_back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void anUnknownCoverShowsTheAppIcon() throws Exception {
        // Only an id is given, and "99" is not a book on the server, so the cover falls back to
        // the app icon.
        BookviewActivity page = Robolectric.buildActivity(BookviewActivity.class, new Intent().putExtra("id", "99")).setup().get();
        ImageView cover = page.findViewById(R.id.bookImageView);
        waitFor(() -> cover.getDrawable() != null);
        assertEquals(96, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
    }

    /** Opens book 4 with the given storage state and taps download once its details are in. */
    private BookviewActivity download(String storageState) throws Exception {
        // Set before opening, so the storage check sees it when the download starts.
        ShadowEnvironment.setExternalStorageState(storageState);
        BookviewActivity page = open("4");
        // The author appears only after the book's details arrive, and a download needs those
        // details, as whenTheDetailsFailTheDownloadWaitsForThem shows.
        waitFor(() -> ((TextView) page.findViewById(R.id.bookauthernametv)).getText().length() > 0);
        page.findViewById(R.id.downloadbutton).performClick();
        return page;
    }

    @Test
    public void downloadSavesRecordsCountsAndOpensTheBook() throws Exception {
        BookviewActivity page = download(Environment.MEDIA_MOUNTED);
        // The start toast is shown at once, before the file arrives.
        assertEquals(page.getString(R.string.action_startdown), ShadowToast.getTextOfLatestToast());
        // The viewer opens only after the file is written; peek leaves the intent in place for the
        // next line to take.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertViewsPdf(shadowOf(page).getNextStartedActivity(), "4");
        assertEquals(page.getString(R.string.action_filesave) + "LewaaNoor", ShadowToast.getTextOfLatestToast());
        // The saved bytes must equal the server's PDF for that title exactly.
        assertArrayEquals(booksserver.BooksServer.pdf("A Short History of Ink"), Files.readAllBytes(bookFile("4").toPath()));
        // One record per download, in the field order MyBooksActivity splits: id 4, title, 64
        // pages, 9 downloads, category 2, link, author, closed by '#'.
        assertEquals("4_A Short History of Ink_64_9_2_http://cp.books.example/booksfiles/4.pdf_Layla Hassan#",
                app.getSharedPreferences("prefID", Context.MODE_PRIVATE).getString("DATA", ""));
        // The server's download count for book 4 rises from the 9 stored in the record to 10 after
        // the download is reported.
        waitFor(() -> server.books.get("4")[3].equals("10"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The completion notification has id 11, and tapping it opens My books.
        Notification completed = shadowOf(notifications).getNotification(11);
        assertEquals(page.getString(R.string.action_Noric4), shadowOf(completed).getContentText());
        assertEquals(MyBooksActivity.class.getName(), app.getPackageManager()
                .resolveActivity(shadowOf(completed.contentIntent).getSavedIntent(), 0).activityInfo.name);
    }

    @Test
    public void aDownloadWithNoViewerStillSavesAndCompletes() throws Exception {
        // From here on, startActivity throws ActivityNotFoundException when nothing resolves, as
        // it does on a device with no PDF viewer.
        shadowOf(app).checkActivities(true);
        BookviewActivity page = download(Environment.MEDIA_MOUNTED);
        // The failure to open a viewer is toasted instead of crashing, and the save toast still
        // follows.
        waitFor(() -> ShadowToast.showedToast(Intent.ACTION_VIEW));
        waitFor(() -> ShadowToast.showedToast(page.getString(R.string.action_filesave) + "LewaaNoor"));
    }

    @Test
    public void aFailedDownloadOpensNothingAndLeavesNoFile() throws Exception {
        // With storage unmounted, the storage toast appears and then the error toast.
        BookviewActivity page = download(Environment.MEDIA_UNMOUNTED);
        String failed = page.getString(R.string.action_error);
        waitFor(() -> ShadowToast.showedToast("NO Extrenal") && ShadowToast.showedToast(failed));
        // Clears both toasts so that the next wait needs a new error toast.
        ShadowToast.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        networkDown();
        // A second tap on the same page, now with storage mounted but no network.
        page.findViewById(R.id.downloadbutton).performClick();
        waitFor(() -> ShadowToast.showedToast(failed));
        assertNull(shadowOf(page).getNextStartedActivity());
        // Neither failed attempt started an activity or left a file behind.
        assertFalse(bookFile("4").exists());
    }

    @Test
    public void whenTheDetailsFailTheDownloadWaitsForThem() throws Exception {
        // The network goes down before the page opens, so the details request itself fails.
        networkDown();
        BookviewActivity page = open("4");
        waitFor(() -> ShadowToast.showedToast(page.getString(R.string.action_error)));
        ShadowToast.reset();
        page.findViewById(R.id.downloadbutton).performClick();
        // Checked without waiting: the tap is refused at once and no record is written.
        assertEquals(page.getString(R.string.action_error), ShadowToast.getTextOfLatestToast());
        assertEquals("", app.getSharedPreferences("prefID", Context.MODE_PRIVATE).getString("DATA", ""));
    }

    @Test
    public void aSavedBookIsReadWithAViewerOrToastsWithout() throws Exception {
        // The file exists before the page opens, and that alone makes the button read action_read;
        // no DATA record is written here.
        bookFile("1").getParentFile().mkdirs();
        Files.write(bookFile("1").toPath(), booksserver.BooksServer.pdf("The Garden of Letters"));
        BookviewActivity page = open("1");
        Button button = page.findViewById(R.id.downloadbutton);
        assertEquals(page.getString(R.string.action_read), button.getText().toString());
        button.performClick();
        // The first tap opens the viewer; the second tap, with activity checks on, finds no viewer
        // and toasts.
        assertViewsPdf(shadowOf(page).getNextStartedActivity(), "1");
        shadowOf(app).checkActivities(true);
        button.performClick();
        // Robolectric's ActivityNotFoundException names the intent's action.
        assertEquals(Intent.ACTION_VIEW, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapOnASuggestedBookOpensItsPage() throws Exception {
        RecyclerView suggestions = open("1").findViewById(R.id.recycler_bookview);
        // Book 1's page suggests two books, and the second child is book 3.
        waitFor(() -> suggestions.getChildCount() == 2);
        View card = suggestions.getChildAt(1);
        // Each of the three views on a card opens the same page with the same extras.
        for (int view : new int[] {R.id.title, R.id.pagenumtx, R.id.downloadtx}) {
            card.findViewById(view).performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals("com.tormelia.mj7addadcoder.lewaanoorbook.Book.BookviewActivity", intent.getAction());
            assertEquals("3", intent.getStringExtra("id"));
            assertEquals("The Patient Craftsman", intent.getStringExtra("title"));
            assertEquals("240", intent.getStringExtra("pagenum"));
            assertEquals("57", intent.getStringExtra("download"));
        }
    }

    @Test
    public void gridSpacingWithAndWithoutEdges() {
        // Created but not set up: the decoration is an inner class and only needs an enclosing
        // instance.
        BookviewActivity page = Robolectric.buildActivity(BookviewActivity.class).get();
        // getChildAdapterPosition returns the view's tag, so plain views act as items 0 to 2
        // without an adapter.
        RecyclerView parent = new RecyclerView(app) {
            @Override public int getChildAdapterPosition(View child) {
                return (Integer) child.getTag();
            }
        };
        // Span 2, spacing 10, each row read as left, top, right, bottom. Positions 0 and 1 form
        // the first row and position 2 starts the second. With edges, the outer sides get 10 and
        // the side between columns gets 5 on each card. The first row also gets a top of 10, and
        // every item gets a bottom of 10.
        int[][] withEdges = {{10, 10, 5, 10}, {5, 10, 10, 10}, {10, 0, 5, 10}};
        // Without edges, the outer sides get 0 and the gap between columns is split into 5 and 5.
        // Only rows after the first get a top of 10, and no item gets a bottom.
        int[][] withoutEdges = {{0, 0, 5, 0}, {5, 0, 0, 0}, {0, 10, 5, 0}};
        for (int position = 0; position < 3; position++) {
            View item = new View(app);
            item.setTag(position);
            Rect edges = new Rect();
            page.new GridSpacingItemDecoration(2, 10, true).getItemOffsets(edges, item, parent, null);
            assertArrayEquals(withEdges[position], new int[] {edges.left, edges.top, edges.right, edges.bottom});
            Rect inner = new Rect();
            page.new GridSpacingItemDecoration(2, 10, false).getItemOffsets(inner, item, parent, null);
            assertArrayEquals(withoutEdges[position], new int[] {inner.left, inner.top, inner.right, inner.bottom});
        }
    }

    @Test
    public void aRecordWithoutItsFileOrNoRecordIsNotInMyBooks() {
        String download = app.getString(R.string.action_download);
        app.getSharedPreferences("prefID", Context.MODE_PRIVATE).edit()
                .putString("DATA", "2_Rivers of the South_88_12_1_http://cp.books.example/booksfiles/2.pdf_Huda Karim#").commit();
        // A record for book 2 without its file still shows the download label.
        assertEquals(download, ((Button) open("2").findViewById(R.id.downloadbutton)).getText().toString());
        app.getSharedPreferences("prefID", Context.MODE_PRIVATE).edit().putString("DATA", "").commit();
        // The same label shows when there is no record at all.
        assertEquals(download, ((Button) open("2").findViewById(R.id.downloadbutton)).getText().toString());
    }
}
