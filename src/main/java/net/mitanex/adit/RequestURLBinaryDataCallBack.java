package net.mitanex.adit;

import android.graphics.Bitmap;

/**
 * Allow to perform requests on binary HTTP (or FTP...) URLs
 */
interface RequestURLBinaryDataCallBack {

    /**
     * Called on the UI thread with a bitmap that is never null.
     */
    void binaryDataReceived(Bitmap bitmap);
    void binaryDataReceptionFailed();

}
