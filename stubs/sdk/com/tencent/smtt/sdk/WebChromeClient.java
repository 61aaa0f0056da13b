// Stand-in for the Tencent X5 WebChromeClient (com.tencent.smtt.sdk, not served): the X5-shaped callbacks, with the
// X5 WebView as their view. WebView.setWebChromeClient hands them the platform WebChromeClient's events.
package com.tencent.smtt.sdk;

import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class WebChromeClient {

    /** What a page's file input asks for, read from the platform FileChooserParams. */
    public abstract static class FileChooserParams {
        public static final int MODE_OPEN_MULTIPLE = 1;

        public abstract int getMode();
        public abstract String[] getAcceptTypes();
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** False: the page's file chooser is cancelled unless overridden. */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    /** The platform client that hands its events on to this one, with [view] as the X5 WebView. */
    android.webkit.WebChromeClient adaptFor(final WebView view) {
        final WebChromeClient x5 = this;
        return new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView v, int newProgress) {
                x5.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView v, String title) {
                x5.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView v,
                                             final android.webkit.ValueCallback<Uri[]> callback,
                                             final android.webkit.WebChromeClient.FileChooserParams p) {
                return x5.onShowFileChooser(view, callback::onReceiveValue, new com.tencent.smtt.sdk.WebChromeClient.FileChooserParams() {
                    @Override public int getMode() { return p.getMode(); }
                    @Override public String[] getAcceptTypes() { return p.getAcceptTypes(); }
                });
            }

            @Override
            public void onShowCustomView(View customView, final android.webkit.WebChromeClient.CustomViewCallback callback) {
                x5.onShowCustomView(customView, callback::onCustomViewHidden);
            }

            @Override
            public void onHideCustomView() {
                x5.onHideCustomView();
            }
        };
    }
}
