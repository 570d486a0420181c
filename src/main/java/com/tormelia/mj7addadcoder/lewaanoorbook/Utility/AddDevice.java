/*
 * Sends a token to the mobile API on a background thread. It builds a type=9 request from the
 * first parameter, reads one line of the reply and returns it, and onPostExecute ignores the
 * result.
 */
package com.tormelia.mj7addadcoder.lewaanoorbook.Utility;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class AddDevice  extends AsyncTask<String, Void, String> {
    private Context context;

    @Override
    protected void onPostExecute(String s) {

    }

    @Override
    protected String doInBackground(String... params) {
        // Needs at least one parameter, and it is read before the try block.
        String token = params[0];
        try {
            LinksClass linksClass = new LinksClass();
            String url = linksClass.mobileApiPageLink() + "type=9&token=" + token;
            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(c.getInputStream()));
            String result = reader.readLine();
            reader.close();
            c.disconnect();
            return result;
        }
        catch (Exception e) {
            // Any failure while building the URL, connecting or reading returns this fixed string
            // instead of a reply line.
            return "تم تحديث التوكن";
        }
    }
}
