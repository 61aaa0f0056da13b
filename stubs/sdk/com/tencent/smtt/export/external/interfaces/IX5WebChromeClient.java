// Stand-in for the Tencent X5 IX5WebChromeClient (com.tencent.smtt.export.external.interfaces, not served): only
// its CustomViewCallback, which tells the web view that a full-screen custom view was closed.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
