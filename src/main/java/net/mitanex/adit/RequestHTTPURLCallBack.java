package net.mitanex.adit;

/**
 * Allow to retrieve document from HTTP URL
 */
interface RequestHTTPURLCallBack {

    /**
     * Called on the UI thread. RequestHTTPURL never passes null here.
     */
    void dataReceived(String data);
    void dataReceptionFailed();

}
