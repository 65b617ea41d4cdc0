package net.mitanex.adit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * AsyncTask that allows to download binary URLs in a separate thread.
 **/
class RequestURLBinaryData extends AsyncTask<String, Void, Bitmap> {

    /**
     * Must not be null, because onPostExecute calls it without a check.
     */
    final private RequestURLBinaryDataCallBack callBack;

    public RequestURLBinaryData(RequestURLBinaryDataCallBack callBack) {
        this.callBack = callBack;
    }

    // DefaultBufferSize
    private static final int BUFFER_IO_SIZE = 8000;

    /**
     * Simple wrapper for stream copying
     * @param in input stream
     * @param out output stream
     * @throws IOException if there are I/O errors
     */
    private void copy(final InputStream in, final OutputStream out) throws IOException {
        final byte[] b = new byte[256];  // Small buffer!
        // read returns -1 only at the end of the stream.
        for (int read; (read = in.read(b)) >= 0;) {
            out.write(b, 0, read);
        }
    }

    /**
     * Background task method - fetch the URL
     * @param url an array of parameters - url
     * @return status of the fetch - downloaded bitmap
     */
    @Override
    protected Bitmap doInBackground(String... url) {
        AditLogger.printLog("Request Binary Data: " + url[0]);
        // try-with-resources closes the network stream on every path.
        try (BufferedInputStream in = new BufferedInputStream(
                    new URL(url[0]).openStream(), BUFFER_IO_SIZE)) {
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            BufferedOutputStream out = new BufferedOutputStream(dataStream, BUFFER_IO_SIZE);
            copy(in, out);
            // The flush is required, or bytes still in the buffer would be missing from
            // toByteArray.
            out.flush();
            final byte[] data = dataStream.toByteArray();
            // Data that cannot be decoded yields null, which is reported as a failure just like a
            // network error.
            return BitmapFactory.decodeByteArray(data, 0, dataStream.size());
        } catch (MalformedURLException se) {
            AditLogger.printLog("Error - Could not receive binary data - " + se.toString());
        } catch (IOException se) {
            AditLogger.printLog("Error - Could not receive binary data - " + se.toString());
        } catch (Exception se){
            AditLogger.printLog("Error - Could not receive binary data");
        }
        return null;
    }

    /**
     * Service is done, on the UI thread
     * @param result downloaded bitmap, or null on failure
     */
    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        if (result == null) {
            callBack.binaryDataReceptionFailed();
            return;
        }
        AditLogger.printLog("Binary data received");
        callBack.binaryDataReceived(result);
    }
}
