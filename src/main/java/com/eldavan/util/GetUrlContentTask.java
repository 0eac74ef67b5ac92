/*
 * Fetches the text body of a URL with an HTTP GET on a background thread and passes it, trimmed,
 * to a registered callback on the main thread. setCallbackResult is called before execute, and
 * only the first argument is used as the URL.
 */
package com.eldavan.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetUrlContentTask extends AsyncTask<String, Integer, String> {

    private RequestCallback callback;

    public interface RequestCallback {
        void OnRequestResult(String result);
    }

    public void setCallbackResult(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... strings) {
        // If the URL is malformed or the connection fails, this stays empty and the callback
        // receives an empty string. If a read fails midway, the lines read so far are returned.
        String content = "";
        try {
            URL url = new URL(strings[0]);
            Log.d("result: ", url.toString());
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // make GET request to the given URL
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            urlConnection.setConnectTimeout(6000); //set timeout to 6 seconds
            urlConnection.setReadTimeout(6000); //set timeout to 6 seconds
            // connect to the URL
            urlConnection.connect();
            // read the content
            BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line = "";
            while ((line = rd.readLine()) != null) {
                // Each line is rejoined with a newline, and trim in onPostExecute removes the
                // trailing one.
                content += line + "\n";
            }
            rd.close();
            urlConnection.disconnect();

        } catch (MalformedURLException e) {
            Log.d("GetUrlContentTask Error", "Error");
            e.printStackTrace();
        } catch (IOException e) {
            Log.d("GetUrlContentTask Error", "Error");
            e.printStackTrace();
        }
        return content;
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the main thread once doInBackground returns.
        callback.OnRequestResult(s.trim());
    }
}
