/*
 * Loads the server's book list into a two-column grid of cards and sends the options menu to My
 * books, Settings or a form dialog. onCreate applies the saved locale first, then builds the list
 * and its adapter, then calls getDataFromServer. The response callback of getDataFromServer fills
 * that list and refreshes the adapter. showForm takes its field hints from a string array, so that
 * array alone decides how many values SendClass or OrderClass receive and in what order.
 */
package com.tormelia.mj7addadcoder.lewaanoorbook.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tormelia.mj7addadcoder.lewaanoorbook.Book.Card;
import com.tormelia.mj7addadcoder.lewaanoorbook.Book.CardAdapter;
import com.tormelia.mj7addadcoder.lewaanoorbook.R;
import com.tormelia.mj7addadcoder.lewaanoorbook.Settings.SettingsActivity;
import com.tormelia.mj7addadcoder.lewaanoorbook.Utility.LinksClass;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's hub: the server's book list as cards, and a menu to My books, Settings and the two
 * forms that write to the message service.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Filled only by the response callback in getDataFromServer; this same list is handed to the
     * adapter in onCreate, so rows added here show once the adapter is notified.
     */
    private List<Card> cardList;
    private CardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so that the layout, menu and title below
        // are inflated from the saved language's resources.
        applySavedLanguage();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books);
        // Read after applySavedLanguage, so app_name comes from the chosen locale.
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        RecyclerView recyclerView = findViewById(R.id.recycler_books);
        cardList = new ArrayList<>();
        adapter = new CardAdapter(this, cardList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        // Asynchronous: the grid starts empty and fills when the response arrives.
        getDataFromServer();
    }

    /** The language that SettingsActivity saved, applied as SettingsActivity applies it. */
    private void applySavedLanguage() {
        SharedPreferences prefs = getSharedPreferences("prefID", Context.MODE_PRIVATE);
        String lan = prefs.getString("lan", "");
        // An empty value means no language was ever saved, so the device locale stays in force.
        if (!lan.equals("")) {
            Locale locale = new Locale(lan);
            // Setting the default as well as the configuration keeps later Locale.getDefault users
            // in the same language.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            // Updates the base context's resources in place, so views inflated afterwards get the
            // new strings.
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    /** Request type 1 answers with rows [id, name, pagenum, download, catID, authorName, link]. */
    public void getDataFromServer() {
        // The parameter is appended straight to the link, so mobileApiPageLink is expected to end
        // where a query parameter can follow.
        String url = new LinksClass().mobileApiPageLink() + "type=" + 1;
        StringRequest webRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override public void onResponse(String response) {
                try {
                    // The body is a JSON array of arrays, one inner array per book, and each field
                    // is read with getString.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONArray listItem = jsonArray.getJSONArray(i);
                        // Column 5 (author) goes before the drawable and column 6 (link) after it,
                        // which matches Card's argument order; every server card uses the same
                        // ic_app3 image.
                        cardList.add(new Card(listItem.getString(0), listItem.getString(1), listItem.getString(2),
                                listItem.getString(3), listItem.getString(4), listItem.getString(5),
                                R.drawable.ic_app3, listItem.getString(6)));
                    }
                } catch (Exception e) {
                    // A malformed row stops the loop. Rows parsed before it stay in the list, the
                    // rest are dropped, and one toast is shown.
                    Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
                }
                // Runs after both success and failure, so rows added before an exception are still
                // shown.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            // A failed request leaves the grid empty and shows no message.
            @Override public void onErrorResponse(VolleyError error) {
            }
        });
        // A new queue is built on every call and is not kept in a field.
        RequestQueue rq = Volley.newRequestQueue(this);
        rq.add(webRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_mybooks) {
            // An implicit intent by action name; the package manager resolves it to
            // MyBooksActivity, as the tests check.
            startActivity(new Intent("com.tormelia.mj7addadcoder.lewaanoorbook.Book.MyBooksActivity"));
            return true;
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (id == R.id.action_send || id == R.id.action_order) {
            showForm(item);
            return true;
        }
        // Any other item falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /** A dialog with one field a value; OK hands the values, in order, to SendClass or OrderClass. */
    private void showForm(final MenuItem item) {
        // Decides both the hint array and, in the OK handler, which task receives the values.
        final boolean order = item.getItemId() == R.id.action_order;
        // With the current arrays, a send form has two fields and an order form has four, which is
        // how MainActivityTest fills them.
        String[] hints = getResources().getStringArray(order ? R.array.order_fields : R.array.send_fields);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        // Declared final so that the OK listener can read the fields after the dialog is shown.
        final EditText[] fields = new EditText[hints.length];
        for (int i = 0; i < hints.length; i++) {
            fields[i] = new EditText(this);
            fields[i].setHint(hints[i]);
            form.addView(fields[i]);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(item.getTitle());
        builder.setView(form);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // values[i] is the text of the field with hint i, so the task gets the values in
                // the array's order; an empty field is passed as an empty string, not null.
                String[] values = new String[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    values[i] = fields[i].getText().toString();
                }
                if (order) {
                    new OrderClass(MainActivity.this).execute(values);
                } else {
                    new SendClass(MainActivity.this).execute(values);
                }
            }
        });
        // With a null listener, cancel only dismisses the dialog and nothing is sent.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }
}
