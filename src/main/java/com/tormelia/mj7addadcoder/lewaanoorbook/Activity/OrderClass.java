/*
 * Sends four strings to a web endpoint as an HTTP GET query and shows the first line of the reply
 * as a long toast. execute takes the arguments in the order mail, subject, titl, sub. Each one is
 * URL-encoded as UTF-8, and the subject goes out under the query name linke. doInBackground runs
 * the request off the main thread, and onPostExecute shows whatever it returned: the reply line or
 * the failure text.
 */
package com.tormelia.mj7addadcoder.lewaanoorbook.Activity;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tormelia.mj7addadcoder.lewaanoorbook.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class OrderClass extends AsyncTask<String, Void, String> {

    private Context context;
    public OrderClass(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... arg0) {
        // Callers must pass at least four arguments. A shorter array throws here, before the try,
        // and nothing catches it.
        String mail=arg0[0];
        String subject=arg0[1];
        String titl=arg0[2];
        String sub=arg0[3];
        try{
            String link="http://service.example/Moamalaty/opinan.php";
            String data  = "?mail=" + URLEncoder.encode(mail, "UTF-8");
            data += "&titl=" + URLEncoder.encode(titl, "UTF-8");
            data += "&linke=" + URLEncoder.encode(subject, "UTF-8");
            data += "&sub=" + URLEncoder.encode(sub, "UTF-8");

            URL url = new URL(link+data);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // Only the first line of the reply is read. An empty body makes readLine return null,
            // and that null becomes the result handed to the toast.
            String result  = br.readLine();
            br.close();
            conn.disconnect();
            return  result;
        }
        catch(Exception e){
            // Any failure in building, sending or reading the request returns the failure text.
            return context.getString(R.string.action_error);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        Toast.makeText(this.context,result,Toast.LENGTH_LONG).show();
    }
}
