// Stand-in for the Tencent X5 WebViewClient (com.tencent.smtt.sdk, not served): the X5-shaped callbacks, with the
// X5 WebView as their view. WebView.setWebViewClient hands them the platform WebViewClient's events.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /** By default asks the String form with the request's URL. */
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /** The platform client that hands its events on to this one, with [view] as the X5 WebView. */
    android.webkit.WebViewClient adaptFor(final WebView view) {
        final WebViewClient x5 = this;
        return new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView v, final android.webkit.WebResourceRequest r) {
                return x5.shouldOverrideUrlLoading(view, r::getUrl);
            }

            @Override
            public void onPageStarted(android.webkit.WebView v, String url, Bitmap favicon) {
                x5.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView v, String url) {
                x5.onPageFinished(view, url);
            }
        };
    }
}
