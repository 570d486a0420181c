/*
 * Rebuilds the saved-books list from the "DATA" preference each time the screen is created. It
 * shows the list in the same two-column grid layout as the main screen, and the back menu item
 * closes the screen.
 */
package com.tormelia.mj7addadcoder.lewaanoorbook.Book;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.tormelia.mj7addadcoder.lewaanoorbook.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The books saved in "DATA" as cards. A tap opens BookviewActivity with "inmybooks", which hands
 * the local PDF to a viewer.
 */
public class MyBooksActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books);
        getSupportActionBar().setTitle(getResources().getString(R.string.action_mybooks));
        List<Card> cardList = new ArrayList<>();
        SharedPreferences prefs = getSharedPreferences("prefID", MODE_PRIVATE);
        // Empty until something has been downloaded, and then the grid has no cards.
        String pre_my_booksString = prefs.getString("DATA", "");
        if (!pre_my_booksString.equals("")) {
            // Record format is id_title_pages_downloads_category_link_author#, as BookviewActivity
            // writes it.
            for (String record : pre_my_booksString.split("#")) {
                // String.split drops trailing empty strings, so the '#' that closes the last
                // record yields no empty entry: "1_…_Ahmad Salem#4_…_Layla Hassan#" gives two
                // records. Each record needs seven '_'-separated fields with no '_' inside a
                // value, or the indexes shift.
                String[] book_details = record.split("_");
                // Index 6 (author) and index 5 (link) are reordered to fit Card's arguments. The
                // final true marks the card as saved, unlike the server cards built in
                // MainActivity.
                cardList.add(new Card(book_details[0], book_details[1], book_details[2], book_details[3],
                        book_details[4], book_details[6], R.drawable.ic_app3, book_details[5], true));
            }
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_books);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new CardAdapter(this, cardList));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.back, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_back) {
            // Returns to the screen that started this one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
