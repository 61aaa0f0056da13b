// Stand-in for the Tencent X5 WebSettings (com.tencent.smtt.sdk, not served): wraps the platform
// android.webkit.WebSettings and hands every setting on to it. The application cache and plugin state are gone
// from the platform API, so their values are only kept here.
package com.tencent.smtt.sdk;

public class WebSettings {

    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    public enum PluginState { ON, ON_DEMAND, OFF }

    public enum RenderPriority { NORMAL, HIGH, LOW }

    private final android.webkit.WebSettings sys;
    private LayoutAlgorithm layoutAlgorithm = LayoutAlgorithm.NARROW_COLUMNS;
    private PluginState pluginState = PluginState.OFF;

    WebSettings(android.webkit.WebSettings sys) {
        this.sys = sys;
    }

    public boolean getJavaScriptEnabled() { return sys.getJavaScriptEnabled(); }
    public void setJavaScriptEnabled(boolean flag) { sys.setJavaScriptEnabled(flag); }

    public boolean getJavaScriptCanOpenWindowsAutomatically() { return sys.getJavaScriptCanOpenWindowsAutomatically(); }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) { sys.setJavaScriptCanOpenWindowsAutomatically(flag); }

    public String getDefaultTextEncodingName() { return sys.getDefaultTextEncodingName(); }
    public void setDefaultTextEncodingName(String encoding) { sys.setDefaultTextEncodingName(encoding); }

    public boolean getAllowFileAccess() { return sys.getAllowFileAccess(); }
    public void setAllowFileAccess(boolean allow) { sys.setAllowFileAccess(allow); }

    public LayoutAlgorithm getLayoutAlgorithm() { return layoutAlgorithm; }
    @SuppressWarnings("deprecation")
    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        layoutAlgorithm = l;
        sys.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
    }

    public void setSupportZoom(boolean support) { sys.setSupportZoom(support); }

    public boolean getBuiltInZoomControls() { return sys.getBuiltInZoomControls(); }
    public void setBuiltInZoomControls(boolean enabled) { sys.setBuiltInZoomControls(enabled); }

    public boolean getUseWideViewPort() { return sys.getUseWideViewPort(); }
    public void setUseWideViewPort(boolean use) { sys.setUseWideViewPort(use); }

    public boolean getLoadWithOverviewMode() { return sys.getLoadWithOverviewMode(); }
    public void setLoadWithOverviewMode(boolean overview) { sys.setLoadWithOverviewMode(overview); }

    public void setSupportMultipleWindows(boolean support) { sys.setSupportMultipleWindows(support); }

    public boolean getBlockNetworkImage() { return sys.getBlockNetworkImage(); }
    public void setBlockNetworkImage(boolean flag) { sys.setBlockNetworkImage(flag); }

    // android.webkit has no app cache since API 33: the two settings are taken and have no effect.
    public void setAppCacheEnabled(boolean flag) { }

    public void setAppCacheMaxSize(long size) { }

    @SuppressWarnings("deprecation")
    public boolean getDatabaseEnabled() { return sys.getDatabaseEnabled(); }
    @SuppressWarnings("deprecation")
    public void setDatabaseEnabled(boolean flag) { sys.setDatabaseEnabled(flag); }

    public boolean getDomStorageEnabled() { return sys.getDomStorageEnabled(); }
    public void setDomStorageEnabled(boolean flag) { sys.setDomStorageEnabled(flag); }

    public void setGeolocationEnabled(boolean flag) { sys.setGeolocationEnabled(flag); }

    public PluginState getPluginState() { return pluginState; }
    public void setPluginState(PluginState state) { pluginState = state; }

    @SuppressWarnings("deprecation")
    public void setRenderPriority(RenderPriority priority) {
        sys.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
    }

    public void setMixedContentMode(int mode) { sys.setMixedContentMode(mode); }

    public int getCacheMode() { return sys.getCacheMode(); }
    public void setCacheMode(int mode) { sys.setCacheMode(mode); }

    public String getUserAgentString() { return sys.getUserAgentString(); }
    public void setUserAgentString(String ua) { sys.setUserAgentString(ua); }
}
