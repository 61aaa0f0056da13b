/*
 * Decides which URLs the page's WebView loads itself and forwards page-start and page-finish
 * events to the container.
 */
package sdk.h5.container.api

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.mitemex.h5container.view.H5Container
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * 页面内的 http(s) 链接留在容器里打开, 其它协议(tel:, weixin: ...)交给系统; 加载事件转给容器
 */
class H5WebViewClient(
    private val container: H5Container,
    @Suppress("UNUSED_PARAMETER") initPage: InitPageConfig
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Returning false lets the WebView load http and https pages in place.
        if (url.startsWith("http://") || url.startsWith("https://")) return false
        try {
            container.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // 没有能打开该协议的应用
        }
        // Returning true stops the WebView from loading the URL, even when no app could open it
        // and the exception was swallowed.
        return true
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        container.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String) {
        container.onPageFinished(view, url)
    }
}
