/*
 * Callbacks a host receives while a WebView loads a page: start, finish, progress and the received
 * title.
 */
package sdk.h5.container.api

import android.graphics.Bitmap
import com.tencent.smtt.sdk.WebView

/**
 * 页面加载事件
 */
interface PageLoadingListener {
    fun onPageStarted(webView: WebView, url: String, bitmap: Bitmap?)
    fun onPageFinished(webView: WebView, url: String)
    fun onProgressChanged(webView: WebView, newProgress: Int)
    fun onReceivedTitle(webView: WebView, title: String)
}
