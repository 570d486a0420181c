/*
 * Downloads the body of a URL into a local file. It returns true once the whole stream has been
 * copied, and false when opening, reading or writing throws an IOException.
 */
package com.tormelia.mj7addadcoder.lewaanoorbook.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {
    private static final int MEGABYTE = 1024 * 1024;//1048576=1024*1024

    public static boolean downloadFile(String fileUrl, File file){
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();   ///connect to url
            InputStream inputStream = urlConnection.getInputStream();
            //create new file
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Copies in chunks of up to 1024 * 1024 = 1,048,576 bytes, so the buffer size stays
            // fixed whatever the file size.
            byte[] buffer = new byte[MEGABYTE]; //The max size to download at a same time.
            int bytesRead = 0;
            // read n write bytes
            try {
                // read returns -1 at end of stream, which ends the loop.
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bytesRead); //write to the file
                }
            } finally {
                // Closes the streams and the connection whether or not copying succeeds. An
                // IOException thrown here still reaches the catch blocks below and gives false.
                fileOutputStream.close();
                inputStream.close();
                urlConnection.disconnect();
            }
            return true; //download is done
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false; //download faild
    }
}
