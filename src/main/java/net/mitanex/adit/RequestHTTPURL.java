/*
 * Downloads a text document over HTTP on a background thread and hands it to a
 * RequestHTTPURLCallBack on the UI thread. The first argument is the URL. Later arguments may be
 * "method=GET" style or "followRedirects=1"/"true" options. doInBackground returns the body only
 * for an HTTP 200 reply whose content length is not zero, and null for anything else, including
 * every exception. onPostExecute then calls dataReceived for a body or dataReceptionFailed for
 * null.
 */
package net.mitanex.adit;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Allow to retrieve document from HTTP URL
 */
class RequestHTTPURL extends AsyncTask<String, Void, String> {

    /**
     * It can stay null (no-argument constructor), in which case the result is simply dropped.
     */
    RequestHTTPURLCallBack callBack =null;

    public RequestHTTPURL() {

    }

    public RequestHTTPURL(RequestHTTPURLCallBack callBack) {
        this.callBack = callBack;
    }


    // Here we download content from the HTTP url
    @Override
    protected String doInBackground(String... aURL) {
        HttpURLConnection urlConnection = null;

        AditLogger.printLog("Request HTTP URL: " + aURL[0]);
        try {

            URL url = new URL(aURL[0]);
            urlConnection = (HttpURLConnection)url.openConnection();
            String option;

            // read additional parameters
            for( int i=1; i< aURL.length; i++ ) {
                // Arguments that match neither prefix are ignored. Any followRedirects value other
                // than "1" or "true" turns redirects off.
                option = aURL[i];

                if( option.startsWith("method=")) {
                    urlConnection.setRequestMethod(option.substring("method=".length()));
                }
                else if( option.startsWith("followRedirects=")) {
                    option = option.substring("followRedirects=".length());
                    urlConnection.setInstanceFollowRedirects(option.equals("1") || option.equals("true"));
                }
            }


            // -1: no length given (chunked answer)
            if (urlConnection.getContentLength()!=0) {
                // Only a length of exactly 0 is skipped. An unknown length (-1) is still read.
                if (urlConnection.getResponseCode()==HttpURLConnection.HTTP_OK) {
                    // Valid response from server

                    return inputStreamToString((InputStream) urlConnection.getContent());
                }
            }
        } catch (MalformedURLException e) {
            AditLogger.printLog("Error - "+e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            AditLogger.printLog("Error - "+e.toString());
        }catch (Exception e) {
            AditLogger.printLog("Error - Unable to connect to Ad Server");

        } finally {
            // Runs on every path, including the early return of the body.
            if (urlConnection != null) urlConnection.disconnect();
        }

        return null;
    }


    /**
     * Reads line by line and adds '\n' after each line, so "a\r\nb" comes back as "a\nb\n". A null
     * stream, or an IOException while reading, gives null.
     */
    public String inputStreamToString(InputStream in) {
        String string = null;
        if (in != null) {
            BufferedReader br = new BufferedReader(new InputStreamReader(in),8192);
            StringBuilder sb = new StringBuilder();

            String line;
            try {
                while ((line = br.readLine()) != null) {
                    sb.append(line).append('\n');
                }
                string = sb.toString();
            } catch (IOException e) {
                AditLogger.printLog("Error - readStream error "+e);
            }
        }
        return string;
    }


    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // Runs on the UI thread, so the callback can touch views directly.
        if( callBack!= null) {
            if( s== null) {
                callBack.dataReceptionFailed();
            }
            else {
                callBack.dataReceived(s);
            }
        }
    }
}
