/*
 * Builds a web view that configures itself during construction and relays page loading events to
 * an outside listener. Each constructor ends in setupWebView, which applies initSettings and
 * installs an H5WebViewClient given this view and the InitPageConfig. It sets video parameters
 * when the X5 extension is present and removes three JavaScript interface names. The view
 * implements PageLoadingListener itself, and its four callbacks only forward to
 * webPageLoadingListener, so events are dropped while that field is null.
 */
package com.mitemex.h5container.view

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import sdk.h5.container.api.H5WebViewClient
import sdk.h5.container.api.InitPageConfig
import sdk.h5.container.api.PageLoadingListener

class H5Container : WebView, PageLoadingListener {

    /**
     * Setup in the constructor cannot assign this, so events that arrive before a caller sets it
     * are lost.
     */
    var webPageLoadingListener: PageLoadingListener? = null

    /**
     * Passes a null attribute set, so the view is built with no XML attributes.
     */
    constructor(context: Activity, initpage: InitPageConfig) : this(context, null, initpage)

    constructor(context: Activity, attributeSet: AttributeSet?, initpage: InitPageConfig) : super(context, attributeSet) {
        setupWebView(context, initpage)
    }

    override fun onPageStarted(webView: WebView, url: String, bitmap: Bitmap?) {
        webPageLoadingListener?.onPageStarted(webView, url, bitmap)
    }

    override fun onPageFinished(webView: WebView, url: String) {
        webPageLoadingListener?.onPageFinished(webView, url)
    }

    override fun onProgressChanged(webView: WebView, newProgress: Int) {
        webPageLoadingListener?.onProgressChanged(webView, newProgress)
    }

    override fun onReceivedTitle(webView: WebView, title: String) {
        webPageLoadingListener?.onReceivedTitle(webView, title)
    }

    /**
     * 初始化
     */
    fun initSettings() {
        settings.javaScriptEnabled = true//设置支持Javascript
        settings.javaScriptCanOpenWindowsAutomatically = true//设置支持通过JS打开新的窗口
        settings.defaultTextEncodingName = "utf-8"//设置默认字符编码集
        settings.allowFileAccess = true//设置是否启用文件访问功能

        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS//设置布局类型
        settings.setSupportZoom(false)//设置是否支持缩放
        settings.builtInZoomControls = false//设置是否使用内置的缩放机制
        settings.useWideViewPort = true//设置是否使用广视角模式
        settings.loadWithOverviewMode = true//设置是否以概览模式加载页面，即按屏幕宽度缩放满屏
        settings.setSupportMultipleWindows(false)//告诉JavaScript当前的WebView不支持多窗口
        settings.blockNetworkImage = false
        settings.setAppCacheEnabled(true)// 设置是否开启App的缓存功能
        // 50 * 1024 * 1024 is 52,428,800 bytes, computed as an Int, which it fits, then widened to
        // Long.
        settings.setAppCacheMaxSize((50 * 1024 * 1024).toLong()) // 设置缓存值大小
        settings.databaseEnabled = true//打开数据缓存功能
        settings.domStorageEnabled = true//设置DOM storage是否可用 ，必须可用
        settings.setGeolocationEnabled(true)//设置地理定位功能是否可用，必须可用
        settings.pluginState = WebSettings.PluginState.ON//设置插件(如flash)是否可用，有3个状态

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)//设置渲染的优先级关系，这里我们设置为高。
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE) // 以兼容模式加载混合内容
        settings.cacheMode = WebSettings.LOAD_DEFAULT //设置 WebView 的加载缓存模式

    }

    fun setupWebView(activity: Activity, initpage: InitPageConfig) {

        initSettings()

        setWebViewClient(H5WebViewClient(this, initpage))

        // x5WebViewExtension is null when the X5 core did not load; then only a log line is
        // written and the video parameters are skipped.
        if (x5WebViewExtension != null) {

            Log.i("0528", "Qbs版本:${QbSdk.getTbsVersion(activity)}");

            val bundle = Bundle()
            bundle.putBoolean("standardFullScreen", true);
            bundle.putBoolean("supportLiteWnd", false)
            bundle.putInt("DefaultVideoScreen", 1)
            x5WebViewExtension.invokeMiscMethod("setVideoParams", bundle)

        } else {
            Log.i("0528", "x5内核未加载成功");

        }
        // These removals run on both branches, after the settings and client are in place.
        removeJavascriptInterface("searchBoxJavaBridge_")
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");

    }

}
