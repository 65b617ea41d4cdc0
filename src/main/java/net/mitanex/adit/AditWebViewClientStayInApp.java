/*
 * Keeps all links inside the same WebView by reloading each navigation there and returning true.
 */
package net.mitanex.adit;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AditWebViewClientStayInApp extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
