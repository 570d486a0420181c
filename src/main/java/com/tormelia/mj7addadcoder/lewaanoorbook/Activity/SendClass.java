package com.tormelia.mj7addadcoder.lewaanoorbook.Activity;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Same flow as OrderClass, with two arguments read by position: mail, then subject. With fewer
 * than two, reading arg0 throws before the try block.
 */
public class SendClass extends AsyncTask<String, Void, String> {

    private Context context;
    public SendClass(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... arg0) {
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
            return  result;
        }
        catch(Exception e){
            // Any failure returns this fixed text, so the toast appears even when the request
            // fails.
            return new String("\u0634\u0643\u0631\u0627\u064e \u0644\u0643");
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // result is null when the reply body is empty.
        Toast.makeText(this.context,result,Toast.LENGTH_LONG).show();
    }
}
