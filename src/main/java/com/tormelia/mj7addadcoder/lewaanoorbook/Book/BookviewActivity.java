/*
 * Shows one book and lets the user download it or read it as a PDF saved in the LewaaNoor folder
 * of external storage. onCreate reads the book fields from the launching intent. When the intent
 * marks the book as already owned, it only opens the stored PDF. Otherwise it loads the cover and
 * asks the server for the category, author and download link, and that reply triggers a second
 * request whose rows fill a two-column grid of suggested books. A download click appends a record
 * for the book to the "DATA" preference string and starts DownloadFile, which saves the PDF and
 * opens it when done; the server callback and the click handler share bookLink, bookCategory and
 * bookAuthor.
 */
package com.tormelia.mj7addadcoder.lewaanoorbook.Book;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelia.mj7addadcoder.lewaanoorbook.R;
import com.tormelia.mj7addadcoder.lewaanoorbook.Utility.FileDownloader;
import com.tormelia.mj7addadcoder.lewaanoorbook.Utility.LinksClass;
import com.tormelia.mj7addadcoder.lewaanoorbook.Utility.NotificationHelper;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BookviewActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private List<Card> cardList;
    private Button downloadButton;
    private CardAdapter adapter;
    private AdView mAdView;
    /**
     * Set true when onCreate finds the book on disk. The download button then opens the file
     * instead of downloading it.
     */
    boolean inMyBooks = false;
    private ImageView bookImageView;
    private String bookLink;
    private String bookCategory;
    private String bookAuthor;
    TextView bookauthernametv;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookview);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        Toast.makeText(this,"لاتنسى مؤلف الكتاب من صالح الدعاء",Toast.LENGTH_LONG).show();
        bookauthernametv = findViewById(R.id.bookauthernametv);
        downloadButton = findViewById(R.id.downloadbutton);
        bookImageView = findViewById(R.id.bookImageView);
        final String bookId = getIntent().getStringExtra("id");
        final String bookTitle = getIntent().getStringExtra("title");
        final String bookPages = getIntent().getStringExtra("pagenum");
        final String bookDownload = getIntent().getStringExtra("download");
        // When true, only the stored PDF is opened. No listener, cover, grid or ad is set up, and
        // the screen stays under the viewer with an empty layout.
        boolean cardisInMyBooks = getIntent().getBooleanExtra("inmybooks",false);

        if (cardisInMyBooks) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LewaaNoor/" + bookId + ".pdf");
            // The file is shared as a content URI through FileProvider under this authority, so
            // the viewer app never gets a raw file path.
            Uri path = FileProvider.getUriForFile(this.getApplicationContext(), "com.example.tormelia.fileprovider", file);
            Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
            pdfOpenintent.setDataAndType(path, "application/pdf");
            // NO_HISTORY keeps the viewer out of the back stack, and the read grant lets the
            // viewer open the content URI.
            pdfOpenintent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            pdfOpenintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(pdfOpenintent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
            }
        }
        else{
        // bookCategory, bookAuthor and bookLink are set only when this response arrives. Until
        // then they are null, and a download click only toasts the failure text.
        getDataFromServer(bookId);
        // The cover address is the image folder link plus the book id and ".png". For example, id
        // 42 gives the folder link followed by 42.png.
        String filePath = new LinksClass().jpgFolderLink();
        final String fileName = bookId+".png";
        String imageUrl = filePath+fileName;
        new DownloadImage().execute(imageUrl);
        // Both checks come down to whether the PDF exists on disk, because a matching saved record
        // also needs the file.
        if (inMyBooks(bookId)||inMyDirectory(bookId)) {
            downloadButton.setText(getResources().getString(R.string.action_read));
            this.inMyBooks = true;
        }
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The disk is checked again on each click, so a PDF saved after an earlier click
                // is opened instead of downloaded again.
                if (!BookviewActivity.this.inMyBooks&&!inMyDirectory(bookId)) {
                    if (BookviewActivity.this.bookLink == null) {
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.action_error),Toast.LENGTH_LONG).show();
                        return;
                    }
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.action_startdown),Toast.LENGTH_LONG).show();
                    // The file name is the book id plus ".pdf". DownloadFile refuses any name that
                    // resolves outside the LewaaNoor folder.
                    new DownloadFile(getApplicationContext()).execute(BookviewActivity.this.bookLink, bookId+".pdf");
                    //( """""""""""""""""" saveTheBookInfoToSharedPreferences """""""""""""""""""")
                    SharedPreferences prefs = getSharedPreferences("prefID", MODE_PRIVATE);
                    String pre_my_booksString = prefs.getString("DATA", "");
                    // Each record joins seven fields with underscores and ends with "#", e.g.
                    // 42_Title_120_15_3_link_Author#. inMyBooks reads back only the first field,
                    // the id.
                    String TheBookToAdd =
                            bookId+"_"+
                                    bookTitle + "_" +
                                    bookPages + "_" +
                                    bookDownload + "_" +
                                    BookviewActivity.this.bookCategory + "_" +
                                    BookviewActivity.this.bookLink +
                                    "_" + BookviewActivity.this.bookAuthor +
                                    "#";
                    SharedPreferences.Editor editor = prefs.edit();
                    String DesiredString = pre_my_booksString + TheBookToAdd;
                    editor.putString("DATA", DesiredString);
                    editor.apply();
                    editor.commit();
                    // Reports the download to the server as request type 7.
                    updateNumberOfDownloadsInDB(bookId);
                }
                else{
                    try {
                        // Opens the PDF the same way as the owned-book path in onCreate. Any
                        // failure shows its message as a toast.
                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LewaaNoor/" + bookId + ".pdf");
                        Uri path = FileProvider.getUriForFile(BookviewActivity.this.getApplicationContext(), "com.example.tormelia.fileprovider", file);
                        Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
                        pdfOpenintent.setDataAndType(path, "application/pdf");
                        pdfOpenintent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        pdfOpenintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(pdfOpenintent);
                    }
                    catch(Exception e){
                        Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        recyclerView = findViewById(R.id.recycler_bookview);
        cardList = new ArrayList<>();
        adapter = new CardAdapter(getApplicationContext(), cardList);
        // Spacing is given in dp, and dp() converts it to pixels before the decoration uses it.
        int spanCount = 2; // 2 columns
        int spacing = 10; // in dp
        boolean includeEdge = true;
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), spanCount);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, dp(spacing), includeEdge));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        mAdView = findViewById(R.id.adView_bookview);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.back, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_back) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * RecyclerView item decoration - margins around grid items
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;

        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * Splits the spacing between neighbouring columns so that each inner gap adds up to one
         * spacing. With edges, the outer sides also get a full spacing and only the first row gets
         * a top offset. Without edges, the outer sides get nothing and only rows after the first
         * get a top offset.
         */
        @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Integer math: multiplying before dividing loses the remainder only once. With 2
                // columns and 10 px, column 0 gets left 10 and right 5, and column 1 gets left 5
                // and right 10.
                outRect.left = spacing - spacing * column / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, with 2 columns and 10 px: column 0 gets left 0 and right 5, and
                // column 1 gets left 5 and right 0. The inner gap is 10 and the outer sides are 0.
                outRect.left = spacing * column / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converting dp to pixel
     */
    private int dp(int dp) {
        Resources r = getResources();
        // applyDimension multiplies by the screen density, so 10 dp at density 2.0 gives 20 px.
        // The result is rounded to the nearest pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Sends a type 7 request carrying the book id through a new Volley queue. Nothing on the
     * screen depends on its reply.
     */
    private void updateNumberOfDownloadsInDB(final String bookID) {
        String server_url = new LinksClass().mobileApiPageLink();
        final String url = server_url + "type="+7+"&bookid=" + bookID;
        StringRequest webRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override public void onResponse(String response) {
                try {
                    String x = response.toString();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
            }
        });
        RequestQueue rq = Volley.newRequestQueue(this);
        rq.add(webRequest);
    }

    /**
     * Canonical paths resolve ".." and links. The trailing separator stops a sibling such as
     * LewaaNoorX from matching the LewaaNoor prefix. An IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True only when the PDF for this id exists in the LewaaNoor folder.
     */
    private boolean inMyDirectory(String bookId) {
        File file = new File(Environment.getExternalStorageDirectory() + "/LewaaNoor/" + bookId + ".pdf");
        if (file.exists())
            return true;
        return false;
    }

    /**
     * Splits the "DATA" string on "#" into records, then on "_" into fields, and looks for a
     * record whose first field equals the id. The first match returns whether the PDF also exists.
     * An empty string or no match gives false.
     */
    private boolean inMyBooks(String bookToCheck) {
        boolean inMyBooks = false;
        SharedPreferences prefs = getSharedPreferences("prefID", MODE_PRIVATE);
        String pre_my_booksString = prefs.getString("DATA", "");
        if (!pre_my_booksString.equals("")) {
            String[] current_DATA = pre_my_booksString.split("#");
            for (int i = 0; i < current_DATA.length; i++) {
                String[] book_details = current_DATA[i].split("_");
                if ((bookToCheck.equals(book_details[0]))) {
                    inMyBooks = true;
                    return inMyDirectory(bookToCheck);
                }
            }
        }
        return inMyBooks;
    }

    //*************************************Getting Data from Server *************************************
    public void getDataFromServer(final String bookID) {
        String server_url = new LinksClass().mobileApiPageLink();
        // Type 10 asks for the book's details. The reply must be a JSON array of arrays, each row
        // holding the category id, author name and download link in that order.
        final String url = server_url + "type="+10+"&bookID=" + bookID;
        StringRequest webRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            // A row that is not an array throws ClassCastException. Only the outer
                            // catch handles it, which shows error2 and ends the loop.
                            JSONArray listItem = (JSONArray) jsonArray.get(i);
                            String categoryID = listItem.getString(0);
                            String authorName = listItem.getString(1);
                            String downloadLink = listItem.getString(2);
                            // With several rows the last one wins. Each row starts its own
                            // suggested-books request, and every one of those requests appends its
                            // rows to the grid.
                            bookCategory = categoryID;
                            bookAuthor = authorName;
                            bookLink = downloadLink;
                            bookauthernametv.setText(bookAuthor);
                            getDataFromServerSuggestedBooks(categoryID, bookID);
                        } catch (JSONException ex) {
                            Toast.makeText(getApplicationContext(), "error1", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "error2", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            // A network or server error leaves bookLink null, so the download button keeps showing
            // the failure text.
            @Override public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.action_error), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue rq = Volley.newRequestQueue(this);
        rq.add(webRequest);
    }

    public void getDataFromServerSuggestedBooks(final String categoryID, final String bookID) {
        String server_url = new LinksClass().mobileApiPageLink();
        // Type 8 asks for books by category id, and the current book id is sent along with it.
        final String url = server_url + "type="+8+"&catID=" + categoryID + "&bookID=" + bookID;
        StringRequest webRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONArray listItem = (JSONArray) jsonArray.get(i);
                            // Each row holds the id, name, pagenum and download values in that
                            // order. It becomes a Card with the default thumbnail and an empty
                            // category, author and link.
                            String bookId = listItem.getString(0);
                            String bookname = listItem.getString(1);
                            String pagenum = listItem.getString(2);
                            String download = listItem.getString(3);
                            cardList.add(new Card (bookId, bookname, pagenum, download));
                        } catch (JSONException ex) {
                            Toast.makeText(getApplicationContext(), "error3", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The grid is refreshed after each added row. A bad row shows error3 and
                        // stops the loop, keeping the rows already added.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "error4", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
            }
        });
        RequestQueue rq = Volley.newRequestQueue(this);
        rq.add(webRequest);
    }

    //************************************Classes*******************************************************
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        /**
         * fileName and downloaded are written in doInBackground and read in onPostExecute, which
         * AsyncTask runs afterwards on the main thread. downloaded stays false whenever no
         * download is attempted.
         */
        String fileName;
        boolean downloaded;
        private NotificationHelper mNotificationHelper;

        public DownloadFile(Context context){
            // The notification is created before the work starts and marked completed on every
            // path out of onPostExecute.
            mNotificationHelper = new NotificationHelper(context);
        }

        @Override protected void onPreExecute() {
            mNotificationHelper.createNotification();
        }

        protected void onProgressUpdate(Integer... progress) {
            Toast.makeText(getApplicationContext(),progress[0],Toast.LENGTH_LONG).show();
            mNotificationHelper.progressUpdate(progress[0]);
        }

        @Override protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            fileName = strings[1];
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder;
            // Only mounted external storage is written to. Otherwise a toast is posted to the main
            // thread and the task ends with downloaded false, which onPostExecute reports as an
            // error.
            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
                folder = new File(extStorageDirectory, "LewaaNoor");
                // Creates the folder if it is missing; an existing folder is left as it is.
                folder.mkdir();
                publishProgress();
                File pdfFile = new File(folder, fileName);
                // A name that resolves outside the folder, such as one containing "../", is not
                // written at all.
                if (!isInsideFolder(folder, pdfFile)) {
                    return null;
                }

                try {
                    // An empty file is created first. A failure here is only logged, and the
                    // download still runs.
                    pdfFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // onPostExecute opens the file only when this download succeeded.
                downloaded = FileDownloader.downloadFile(fileUrl, pdfFile);
            }
            else{
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        Toast.makeText(getApplicationContext(), "NO Extrenal", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @Override protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The path is rebuilt from fileName and checked against the folder again. A name
            // refused in doInBackground ends here with the notification completed and nothing
            // deleted or opened.
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LewaaNoor/" + fileName);
            if (!isInsideFolder(new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "LewaaNoor"), file)) {
                mNotificationHelper.completed();
                return;
            }
            // A failed download leaves no empty file behind, so the book can be downloaded again.
            if (!downloaded) {
                file.delete();
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.action_error),Toast.LENGTH_LONG).show();
                mNotificationHelper.completed();
                return;
            }
            // Opens the saved PDF the same way as the read button, then shows a toast naming the
            // folder where the file was saved.
            Uri path = FileProvider.getUriForFile(getApplicationContext(), "com.example.tormelia.fileprovider", file);
            Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
            pdfOpenintent.setDataAndType(path, "application/pdf");
            pdfOpenintent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            pdfOpenintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(pdfOpenintent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
            }
            String message = getResources().getString(R.string.action_filesave)+"LewaaNoor";
            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
            mNotificationHelper.completed();
        }
    }

    /**
     * Loads the cover bitmap from a URL on a background thread and puts it in the book image view.
     * An exception falls back to the bundled ic_app drawable.
     */
    private class DownloadImage extends AsyncTask<String,Void, Bitmap> {
        @Override protected Bitmap doInBackground(String... strings) {
            Bitmap bitmap ;
            String urlDisplay = strings[0];
            try {
                InputStream in = new URL(urlDisplay).openStream();
                // decodeStream returns null for data that is not an image. That null clears the
                // image view instead of using the fallback.
                bitmap= BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                bitmap =BitmapFactory.decodeResource(getResources(), R.drawable.ic_app);
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override protected void onPostExecute(Bitmap bitmap) {
            bookImageView.setImageBitmap(bitmap);
        }
    }
}
