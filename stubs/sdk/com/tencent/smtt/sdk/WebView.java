// Stand-in for the Tencent X5 WebView (com.tencent.smtt.sdk, not served): a FrameLayout holding a platform
// android.webkit.WebView that does all the work; X5's clients, settings and callbacks are handed on to it.
// There is no X5 core here, so getX5WebViewExtension() is null, as X5 reports when its core did not load.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

public class WebView extends FrameLayout {

    private final android.webkit.WebView sysWebView;
    private final WebSettings settings;

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sysWebView = new android.webkit.WebView(context);
        super.addView(sysWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new WebSettings(sysWebView.getSettings());
    }

    /** The platform WebView that renders the pages. */
    public View getView() {
        return sysWebView;
    }

    public WebSettings getSettings() {
        return settings;
    }

    /** Null: no X5 core is present, so the platform WebView is in use. */
    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public void setWebViewClient(final WebViewClient client) {
        sysWebView.setWebViewClient(client == null
                ? new android.webkit.WebViewClient()
                : client.adaptFor(this));
    }

    public void setWebChromeClient(final WebChromeClient client) {
        sysWebView.setWebChromeClient(client == null ? null : client.adaptFor(this));
    }

    public void loadUrl(String url) {
        sysWebView.loadUrl(url);
    }

    public void reload() {
        sysWebView.reload();
    }

    public boolean canGoBack() {
        return sysWebView.canGoBack();
    }

    public void goBack() {
        sysWebView.goBack();
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        sysWebView.evaluateJavascript(script, resultCallback);
    }

    public void addJavascriptInterface(Object object, String name) {
        sysWebView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        sysWebView.removeJavascriptInterface(name);
    }

    public void clearCache(boolean includeDiskFiles) {
        sysWebView.clearCache(includeDiskFiles);
    }

    public void onPause() {
        sysWebView.onPause();
    }

    public void onResume() {
        sysWebView.onResume();
    }

    /** Removes the views the page added to the web view; the web view itself stays until destroy(). */
    @Override
    public void removeAllViews() {
        sysWebView.removeAllViews();
    }

    public void destroy() {
        sysWebView.destroy();
    }
}
