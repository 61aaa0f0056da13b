/*
 * Embeds an H5Container web view in a fragment and takes its layout, page configuration, host
 * container and media pickers from subclass hooks. onViewCreated creates the container and extends
 * its user agent. Only when getFragment() is a ScriptHostFragment does it then attach the
 * H5JsBridge, install the chrome client and add the view to getWebViewContainer(). The chrome
 * client pushes page info into the page on each progress event and sends file choosing and
 * fullscreen to subclass hooks. File-chooser callbacks wait in uploadMessage/uploadMessageAboveL
 * until an activity result answers them once and clears them.
 */
package com.mitemex.h5container.view

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import sdk.h5.container.api.InitPageConfig
import sdk.h5.container.api.PageLoadingListener
import sdk.h5.container.api.ScriptHostFragment
import sdk.h5.container.bridge.H5JsBridge
import org.json.JSONObject

/**
 * @Description： 脚本sdk的WebView
 */
abstract class H5SdkFragment : Fragment() {

    /**
     * Set in onViewCreated. onPause and onResume dereference it with !!, so they rely on
     * onViewCreated having run first.
     */
    var h5Container: H5Container? = null

    var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Holds the page's pending file-input callback. Each is answered at most once and then set to
     * null, so a later result cannot reach a request that is already finished.
     */
    var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null


    /**
     * Built only for a ScriptHostFragment host, and exposed to page script under two names.
     */
    var h5WebScriptInterface: H5JsBridge? = null

    /**
     * onCreateView inflates getLayoutId(). initial(view) runs before getWebViewContainer() is
     * read, so a subclass can bind that container inside initial.
     */
    abstract fun getLayoutId(): Int
    abstract fun initial(view: View)
    abstract fun getFragment(): Fragment?
    abstract fun getWebViewContainer(): ViewGroup?
    abstract fun onFullScreen(videoView: View?)
    /**
     * Called from onHideCustomView, after onShowCustomView passed the fullscreen view to
     * onFullScreen.
     */
    abstract fun onCloseFullScreen()
    /**
     * Appended after ";webview;" to the default user agent, so "UA" with suffix "app" becomes
     * "UA;webview;app".
     */
    abstract fun getUserAgentSuffix(): String
    abstract fun getClosePageView(): View

    /**
     * Called once at creation and again on every progress event. Its getPageInfo() must return a
     * HashMap, because onProgressChanged casts it to one.
     */
    abstract fun initPageConfig(): InitPageConfig
    abstract fun imageOrVideo(params: String)
    /**
     * Gets the same callback that is stored in uploadMessageAboveL, so the pick can be answered
     * later through h5onActivityResult.
     */
    abstract fun imageOrVideo(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams?
    )

    fun openVideoChooserActivity() {

    }

    fun reLoad(){
        h5Container?.reload()
    }
    fun loadUrl(url: String){
        h5Container?.loadUrl(url)
    }
    fun setWebPageLoadingListener(listener: PageLoadingListener){
        h5Container?.webPageLoadingListener = listener
    }

    /**
     * Besides clearing the cache, this detaches both clients and turns JavaScript off, so the view
     * stops serving the page. onDestroyView calls it just before destroy.
     */
    fun clearCache() {
        h5Container?.let {
            it.clearCache(true)
            CookieSyncManager.createInstance(it.context)
            CookieManager.getInstance().setAcceptCookie(true)
            it.setWebChromeClient(null)
            it.setWebViewClient(null)
            it.settings.javaScriptEnabled = false
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent, so the root element's layout params from the XML are not
        // applied.
        return inflater.inflate(getLayoutId(), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity()
        h5Container = H5Container(activity,initPageConfig()).apply {
            val userAgentString = settings.userAgentString
            Log.d("0817","UA是-----"+ "$userAgentString;webview;${getUserAgentSuffix()}")
            settings.userAgentString = "$userAgentString;webview;${getUserAgentSuffix()}"
        }
        initial(view)
        // With any other host, the container is still created but gets no bridge and no chrome
        // client, and is never added to a layout.
        if (getFragment() is ScriptHostFragment) {
            val fragment = getFragment() as ScriptHostFragment
            h5Container?.let { container ->
                h5WebScriptInterface = H5JsBridge(container, fragment)
                container.addJavascriptInterface(h5WebScriptInterface, "__core")
                container.addJavascriptInterface(h5WebScriptInterface, "coreyl")
                setWebChromeClient()
                container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Checked only after initial(view), so a subclass may create or find this
                // container there.
                if (getWebViewContainer() == null)
                    throw RuntimeException("override function getWebViewContainer must return not null!")
                getWebViewContainer()!!.run {
                    addView(container)
                    requestLayout()
                }
                if (getActivity() == null)
                    throw RuntimeException("override function getActivity must return not null!")
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    private fun setWebChromeClient() {
        h5Container!!.setWebChromeClient(object : WebChromeClient() {
            // Runs on every progress step, so the page global is rewritten many times per load.
            // The key "version" is renamed to h5ContainerVersion, e.g. {version:"1.2"} gives
            // {"h5ContainerVersion":"1.2",...}. Any missing key is sent as null.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                val map =
                    initPageConfig().getPageInfo() as HashMap<String, Any?>
                val pageInfo = HashMap<String, Any?>()
                pageInfo["h5ContainerVersion"] = map["version"]
                pageInfo["appVersion"] = map["appVersion"]
                pageInfo["systemId"] = map["systemId"]
                pageInfo["appPlatform"] = map["appPlatform"]
                view.evaluateJavascript("javascript:window.yluareplace=${JSONObject(pageInfo)}") {
                    onJsResult(it)
                }
                // Forwards progress to the container after injection, so its own loading listener
                // still fires.
                h5Container!!.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                h5Container!!.onReceivedTitle(view, title)
            }

            // Returning true takes over the callback. It must later get onReceiveValue, which is
            // why it is kept in uploadMessageAboveL.
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: WebChromeClient.FileChooserParams
            ): Boolean {
                for (acceptType in fileChooserParams.acceptTypes) {
                    Log.d("H5 input", acceptType)
                }
                uploadMessageAboveL = filePathCallback
                imageOrVideo(webView,filePathCallback,fileChooserParams)
                return true
            }


            private fun onJsResult(result: String) {}

            override fun onShowCustomView(view: View, customViewCallback: IX5WebChromeClient.CustomViewCallback) {
                super.onShowCustomView(view, customViewCallback)
                onFullScreen(view)
                Log.i("0531", "onShowCustomView")
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                onCloseFullScreen()
                Log.i("0531", "onHideCustomView")
            }

        })
    }


    /**
     * Pauses and resumes the web view together with the fragment lifecycle.
     */
    override fun onPause() {
        super.onPause()
        h5Container!!.onPause()
    }

    override fun onResume() {
        super.onResume()
        h5Container!!.onResume()
    }


    /**
     * Steps back through the page history while there is any. Otherwise, or if there is no
     * container, it finishes the host activity.
     */
    fun goBack() {
        h5Container?.run {
            if (canGoBack()) {
                goBack()
            } else {
                requireActivity().finish()
            }
        } ?: requireActivity().finish()
    }

    /**
     * Order: detach from the parent, strip clients and cache, drop child views, then destroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        h5Container?.let {
            getWebViewContainer()?.removeView(it)
            clearCache()
            it.removeAllViews()
            it.destroy()
        }
        System.gc()
    }

    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Acts only on the first back event. A held key repeats with repeatCount above zero and is
        // swallowed, since both paths return true.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            h5Container?.run {
                if (canGoBack()) {
                    goBack()
                } else {
                    requireActivity().finish()
                }
            } ?: requireActivity().finish()
            return true
        }
        return true
    }

    fun openImageChooserActivity() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        // Uses request code 10000, the only code onActivityResult passes on to h5onActivityResult.
        startActivityForResult(
            Intent.createChooser(i, "Image Chooser"),
            10000
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 10000)
        {
            h5onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * 提供给外部H5容器处理onactivityresult一旦存在uploadMessage便当前
     * 进行H5后续处理，这里有可能存在文件路径Uri为null应根据业务需求判定什么时候
     * 调用此方法
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        uri
     */
    open fun h5onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // With no pending callback there is nothing to answer, so the result is ignored.
        if (null == uploadMessage && null == uploadMessageAboveL) return
        var result: Uri? = null
        if (null != data && resultCode == 10000) result = data.data
        // android L适配的回调
        if (uploadMessageAboveL != null) {
            // The array callback takes precedence. uploadMessage is used only when no array
            // callback is waiting.
            onActivityResultAboveL(requestCode, resultCode, data)
        } else uploadMessage?.run {
            onReceiveValue(result)
            uploadMessage = null
        }
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != 10000 || uploadMessageAboveL == null) return
        val uriList = ArrayList<Uri>()
        // A cancelled or failed pick leaves uriList empty, which falls through to the null answer
        // below.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                //selectedResultAll
                val dataString = data.dataString
                //getClipData
                val clipData = data.clipData
                // A multiple pick arrives as clipData items and a single pick as dataString. Both
                // sources are added in that order.
                if (clipData != null) {
                    for (i in 0 until clipData.itemCount) {
                        val item = clipData.getItemAt(i)
                        val uri = item.uri
                        uriList.add(uri)
                    }
                }
                if (dataString != null) {
                    val uri = Uri.parse(dataString)
                    uriList.add(uri)
                }
            }
        }
        // Both branches clear the callback, so each chooser request is answered exactly once.
        if (uriList.isNotEmpty()) {
            uploadMessageAboveL?.onReceiveValue(uriList.toTypedArray())
            uploadMessageAboveL = null
        } else {
            // Nothing picked: the page is answered with null so its file input works again.
            uploadMessageAboveL?.onReceiveValue(null)
            uploadMessageAboveL = null
        }
    }
}
