// Replacement for the Tencent X5 WebView (com.tencent.smtt.sdk): the page callbacks of com.tencent.smtt.sdk.WebView;
// not the real library.
package com.tencent.smtt.sdk;

public class WebViewClient {

    /** Returns true when the app handles the url itself; false lets the WebView load it. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
