/*
 * Sends a mail address and a subject to a web endpoint as an HTTP GET query and shows the first
 * line of the reply, or the failure text, as a long toast. The request and the read run in
 * doInBackground, and onPostExecute shows the result on the main thread.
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

public class SendClass extends AsyncTask<String, Void, String> {

    private Context context;
    public SendClass(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... arg0) {
        // Callers must pass at least two arguments, with mail first. A shorter array throws before
        // the try and is not caught.
        String mail=arg0[0];
        String subject=arg0[1];
        try{
            String link="http://service.example/Moamalaty/moamla.php";
            String data  = "?mail=" + URLEncoder.encode(mail, "UTF-8");
            data += "&sub=" + URLEncoder.encode(subject, "UTF-8");

            URL url = new URL(link+data);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String result  = br.readLine();
            br.close();
            conn.disconnect();
            return  result;
        }
        catch(Exception e){
            // Any failure returns the failure text for the toast.
            return context.getString(R.string.action_error);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        Toast.makeText(this.context,result,Toast.LENGTH_LONG).show();
    }
}
