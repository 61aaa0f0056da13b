// Stand-in for the Tencent X5 CookieManager (com.tencent.smtt.sdk, not served): hands on to the platform
// android.webkit.CookieManager, the cookie store of the platform WebView that X5's WebView stands on.
package com.tencent.smtt.sdk;

public class CookieManager {

    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public void setAcceptCookie(boolean accept) {
        android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
    }
}
