/*
 * Hosts an H5 page in the SDK web container and answers the page's script calls with native
 * features. These include sharing, saving or picking images, uploads, dialogs, API requests,
 * screen brightness, QR scanning and navigation. onScriptCall dispatches on the api name and
 * replies through success or error on the JsCallback it was given. When the reply depends on
 * another screen or app, the callback is parked in cacheCallback. It is answered later from the
 * WX_SHARE observer, onResume after a share, onShareFailed or onActivityResult, then cleared.
 * Setup reads the URL, default share content and tracking point from the fragment arguments.
 */
package com.mitemex.yuhang.pages.web

import image.loader.core.GlideEngine
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.mitemex.base.BaseActivity
import com.mitemex.h5container.view.H5SdkFragment
import com.mitemex.util.brightness.BrightnessUtils
import com.mitemex.yuhang.R
import com.mitemex.yuhang.common.network.ApiResponse
import com.mitemex.yuhang.common.network.ApiTrueClient
import com.mitemex.yuhang.common.network.ResponseWrapper
import com.mitemex.yuhang.common.utils.WXUtils
import com.mitemex.yuhang.common.utils.WeiboShareUtils
import com.mitemex.yuhang.pages.main.ScannerActivity
import com.mitemex.yuhang.widgets.dialog.CustomDialog
import com.mitemex.yuhang.widgets.dialog.PhotoPopup
import com.mitemex.yuhang.widgets.dialog.SharePopup
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import lib.app.core.common.net.RequestBodyBuilder
import lib.app.core.common.net.SchedulerProvider
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import sdk.h5.container.api.InitPageConfig
import sdk.h5.container.api.ScriptHostFragment
import shared.app.bridge.callback.ScanCallback
import shared.core.bridge.callback.JsCallback
import shared.core.feature.common.utils.ShareHelper
import shared.core.feature.common.utils.UploadListener
import shared.mobile.core.util.helper.AppUtils
import shared.mobile.core.util.tool.AppInfo
import shared.mobile.core.util.tool.StatisticsTracker
import java.io.File

/**
 * H5页面: 打开 KEY_URL 的地址, 经JS桥(H5JsBridge)执行页面调用的原生能力(onScriptCall 的 apiName)
 */
class WebFragment() : H5SdkFragment(), ScriptHostFragment, ShareHelper.ShareListener {

    /** 首页标签里的页面(新闻, 直播): 地址由宿主给出 */
    constructor(isTab: Boolean, url: String) : this() {
        // The URL and tab flag go into the arguments bundle because the fragment manager restores
        // arguments when it recreates the fragment through the no-argument constructor.
        arguments = bundleOf(WebActivity.KEY_URL to url, KEY_IS_TAB to isTab)
    }

    /** 页面的统计数据(gtReport / gtStop)交给宿主 */
    interface GTListener {
        fun onParamsReceived(params: LinkedHashMap<String, Any?>)
        fun stop()
    }

    /**
     * Set through initGTListener. When it is null, gtReport falls back to StatisticsTracker and
     * gtStop does nothing beyond replying.
     */
    private var gtListener: GTListener? = null

    // 需登录的调用: 登录后按名称与参数重放; cacheCallback 也是等待分享/扫码结果的应答
    var cacheFuncName = ""
    /**
     * Replayed together with cacheFuncName when the login page returns under WebActivity.CODE. The
     * same call is then dispatched again with these params.
     */
    var cacheParams = LinkedHashMap<String, Any>()
    var cacheCallback: JsCallback? = null

    /** 微信分享场景: 1 好友, 2 朋友圈 */
    var shareType = 0
    /**
     * Starts from the KEY_GT_POINT argument and is replaced by the page's setShareInfo call. While
     * it is null, the WX_SHARE observer skips share tracking.
     */
    var shareGTInfo: ShareGTInFoBean? = null
    /** 已交给分享应用: 回到页面时应答 cacheCallback */
    var isShareUp = false

    /**
     * Default share content from KEY_SHARE_BEAN. The share call uses it when its own params do not
     * produce a bean.
     */
    private var shareBean: ShareBean? = null
    /**
     * The inflated view saved in initial and returned as the web view container.
     */
    private var root: View? = null
    /**
     * The video view currently added to the decor view, kept so that onCloseFullScreen removes
     * that same view.
     */
    private var fullScreenView: View? = null

    fun initGTListener(listener: GTListener) {
        gtListener = listener
    }

    override fun getLayoutId() = R.layout.fragment_web

    override fun initial(view: View) {
        root = view
        // Without arguments an empty bundle is used, so both share beans end up null.
        val args = arguments ?: Bundle()
        shareBean = args.getSerializable(WebActivity.KEY_SHARE_BEAN) as ShareBean?
        shareGTInfo = args.getSerializable(WebActivity.KEY_GT_POINT) as ShareGTInFoBean?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 微信分享的结果(WXEntryActivity)
        LiveEventBus.get("WX_SHARE", String::class.java).observe(viewLifecycleOwner) {
            shareGTInfo?.let { StatisticsTracker.trackShare(it, shareType) }
            cacheCallback?.success(hashMapOf())
            cacheCallback = null
        }
        // The URL is loaded only after the share observer is registered.
        loadUrl(arguments?.getString(WebActivity.KEY_URL) ?: "")
    }

    override fun getFragment(): Fragment = this

    override fun getWebViewContainer() = root as ViewGroup?

    override fun getClosePageView(): View = requireView()

    /** 视频全屏: 横屏显示在窗口最上层 */
    override fun onFullScreen(videoView: View?) {
        // The video is stretched over the whole window on the decor view instead of inside the
        // page layout. A null videoView still switches to landscape, but leaves nothing to remove
        // later.
        val decor = requireActivity().window.decorView as ViewGroup
        fullScreenView = videoView?.also { decor.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) }
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun onCloseFullScreen() {
        // Orientation is set back to portrait, not to whatever it was before full screen.
        fullScreenView?.let { (requireActivity().window.decorView as ViewGroup).removeView(it) }
        fullScreenView = null
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun getUserAgentSuffix() = "yuhang/${AppInfo.versionName()}"

    override fun initPageConfig() = object : InitPageConfig {
        // Sent to the page at start-up. systemId carries the Android release string, and version
        // is the fixed H5_VERSION constant.
        override fun getPageInfo(): Any = hashMapOf<String, Any?>(
            "version" to H5_VERSION,
            "appVersion" to AppInfo.versionName(),
            "systemId" to Build.VERSION.RELEASE,
            "appPlatform" to "android"
        )
    }

    /** 页面的文件选择: params 为 "image", "video", "multiple" 或其它(单选图片或视频) */
    override fun imageOrVideo(params: String) {
        // The page's pending file callback is captured before the picker opens. The same params
        // string picks both the listener and the MIME filter, so multiple selection shows all
        // media types.
        val callback = uploadMessageAboveL
        val listener: OnResultCallbackListener<LocalMedia> = when (params) {
            "image" -> ImageMediaPickListener(callback)
            "video" -> VideoMediaPickListener(callback)
            "multiple" -> MultiMediaPickListener(callback)
            else -> SingleMediaPickListener(callback)
        }
        val mime = when (params) {
            "image" -> PictureMimeType.ofImage()
            "video" -> PictureMimeType.ofVideo()
            else -> PictureMimeType.ofAll()
        }
        PictureSelector.create(this).openGallery(mime).imageEngine(GlideEngine)
            .selectionMode(if (params == "multiple") PictureConfig.MULTIPLE else PictureConfig.SINGLE)
            .forResult(listener)
    }

    override fun imageOrVideo(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ) {
        val accept = fileChooserParams?.acceptTypes?.joinToString(",") ?: ""
        imageOrVideo(
            when {
                fileChooserParams?.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE -> "multiple"
                accept.contains("video") -> "video"
                accept.contains("image") -> "image"
                else -> ""
            }
        )
    }

    override fun onScriptCall(apiName: String, params: LinkedHashMap<String, Any>, callback: JsCallback) {
        // Without an attached activity the method returns before any branch runs and sends no
        // reply.
        val activity = activity ?: return
        // Unknown names get error 404. share falls back to the argument bean when its params give
        // none, while the direct share names have no fallback. request and getAuthCode reply later
        // through their subscribers.
        when (apiName) {
            "share" -> showSharePopup(ShareBean.fromMap(LinkedHashMap<String, Any?>(params)) ?: shareBean, callback)
            "shareWechatSession", "shareWechatTimeline", "shareWeibo" ->
                shareWebPage(apiName, ShareBean.fromMap(LinkedHashMap<String, Any?>(params)), callback)
            "saveImage" -> loadImage(params["imageUrl"], AppShareSaveToastTarget(this, callback))
            "shareImage" -> loadImage(params["imageUrl"], AppShareSaveTarget(this, callback))
            "shareImageWeibo" -> loadImage(params["imageUrl"], object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // A false return is reported to the page as Weibo not installed. A true return
                    // leaves the reply to WeiboShareListener.
                    if (!WeiboShareUtils.getInstance().shareImage(resource, WeiboShareListener(callback))) {
                        callback.error(500, "没有安装微博")
                    }
                }

                // Nothing keeps the bitmap after sharing, so clearing needs no cleanup.
                override fun onLoadCleared(placeholder: Drawable?) = Unit
            })
            "chooseImage" -> pickImage(ImageUploadCallback(callback), false)
            "uploadImage" -> pickImage(ImageUploadCallback(callback), true)
            "showDialog" -> CustomDialog(
                activity, DialogButtonListener(callback), text(params, "title"), text(params, "content"),
                text(params, "rightText", "确定"), text(params, "leftText", "取消")
            ).show()
            "request" -> ApiTrueClient.instance.service.call(
                RequestBodyBuilder.build(mapOf("service" to params["service"], "api" to params["api"], "data" to params["data"]))
            ).compose(SchedulerProvider.compose())
                .subscribe(LoginAwareApiCallback(callback, this, apiName, params, activity))
            "getAuthCode" -> ApiTrueClient.instance.service.request(
                RequestBodyBuilder.build(mapOf("service" to "core", "api" to "auth/getAuthCode", "data" to params))
            ).compose(SchedulerProvider.compose()).subscribe(AuthCodeApiCallback(callback, activity))
            "setBrightness" -> {
                // percent defaults to 50 when it is absent or not a number, and is scaled to the
                // 0–1 range, so 80 becomes 0.8. autoReset counts only a boolean true, not the
                // string "true".
                val bean = BrightnessBean((params["percent"] as? Number)?.toFloat() ?: 50f, params["autoReset"] == true)
                BrightnessUtils.setBrightness(activity, bean.percent / 100f)
                // 自动恢复: 回到页面时(BaseActivity.onResume)恢复系统亮度
                if (bean.autoReset) (activity as? BaseActivity)?.isResetBrightness = true
                callback.success(hashMapOf())
            }
            "resetBrightness" -> {
                BrightnessUtils.resetBrightness(activity)
                callback.success(hashMapOf())
            }
            "scanQRCode" -> {
                cacheCallback = callback
                // The callback is parked before the scanner opens, and the result returns in
                // onActivityResult under REQUEST_SCAN. A missing or non-numeric type falls back to
                // TYPE_PARSED.
                ScannerActivity.startScan(activity, (params["type"] as? Number)?.toInt() ?: ScannerActivity.TYPE_PARSED, REQUEST_SCAN)
            }
            "setShareInfo" -> {
                // Replaces the tracking point that the WX_SHARE observer reports after a WeChat
                // share.
                shareGTInfo = ShareGTInFoBean.fromMap(LinkedHashMap<String, Any?>(params))
                callback.success(hashMapOf())
            }
            "gtReport" -> {
                // With a host listener the params go only to it; otherwise StatisticsTracker
                // reports them. Either way the page gets success.
                gtListener?.onParamsReceived(LinkedHashMap<String, Any?>(params)) ?: StatisticsTracker.report(params)
                callback.success(hashMapOf())
            }
            "gtStop" -> {
                gtListener?.stop()
                callback.success(hashMapOf())
            }
            "goBack" -> {
                // 页面没有可后退的历史时关闭所在的 WebActivity
                if (h5Container?.canGoBack() == true) h5Container?.goBack()
                else if (arguments?.getBoolean(KEY_IS_TAB) != true) {
                    // Posts this activity's pageUUID so that the matching WebActivity can close.
                    // Tab pages stay open, and the page gets success in both cases.
                    LiveEventBus.get(WebActivity.EVENT_WEB_BACK, String::class.java).post((activity as? BaseActivity)?.pageUUID)
                }
                callback.success(hashMapOf())
            }
            "getPageParams" -> callback.success(
                hashMapOf(
                    "collection" to (arguments?.getString(WebActivity.KEY_COLLECTION) ?: ""),
                    "isLive" to (arguments?.getBoolean(WebActivity.KEY_IS_LIVE) ?: false)
                )
            )
            else -> callback.error(404, "不支持的方法: $apiName")
        }
    }

    /**
     * A missing key falls back to the default, so a dialog without rightText shows 确定. Present
     * values of any type are converted with toString.
     */
    private fun text(params: Map<String, Any>, key: String, default: String = "") = params[key]?.toString() ?: default

    private fun loadImage(url: Any?, target: CustomTarget<Bitmap>) {
        // Glide.with(this) ties the request to this fragment's lifecycle. The target decides
        // whether the bitmap is saved or shared.
        Glide.with(this).asBitmap().load(url?.toString()).into(target)
    }

    private fun showSharePopup(bean: ShareBean?, callback: JsCallback) {
        // Without share content from params or arguments, the page gets error 500 and no popup
        // opens.
        if (bean == null) {
            callback.error(500, "没有分享内容")
            return
        }
        // Every option answers the same callback. The share options go through shareWebPage, copy
        // link answers at once, and delete or cancel report error 500.
        SharePopup(requireContext(), true).setListener(object : SharePopup.ShareListener {
            override fun onWechatFriend() = shareWebPage("shareWechatSession", bean, callback)
            override fun onWechatMoments() = shareWebPage("shareWechatTimeline", bean, callback)
            override fun onWeibo() = shareWebPage("shareWeibo", bean, callback)
            override fun onCopyLink() {
                val clipboard = requireContext().getSystemService(ClipboardManager::class.java)
                // The share title becomes the clip label, and the share URL is the copied text.
                clipboard.setPrimaryClip(ClipData.newPlainText(bean.shareTitle, bean.shareUrl))
                Toast.makeText(requireContext(), "链接已复制", Toast.LENGTH_SHORT).show()
                callback.success(hashMapOf())
            }
            override fun onSaveImage() = loadImage(bean.sharePictureUrl, AppShareSaveToastTarget(this@WebFragment, callback))
            override fun onDelete() = onCancel()
            override fun onCancel() = callback.error(500, "关闭")
        }).show()
    }

    /** 分享网页: 微信好友/朋友圈的结果由 WX_SHARE 应答, 微博的在回到页面时应答 */
    private fun shareWebPage(apiName: String, bean: ShareBean?, callback: JsCallback) {
        if (bean == null) {
            callback.error(500, "分享参数不完整")
            return
        }
        // Only shareWeibo checks for Weibo; both WeChat names check for WeChat.
        val weibo = apiName == "shareWeibo"
        val installed = if (weibo) WeiboShareUtils.api?.isWBAppInstalled == true else WXUtils.isAppInstalled
        if (!installed) {
            val msg = if (weibo) "没有安装微博" else "没有安装微信"
            Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
            callback.error(500, msg)
            return
        }
        // The callback is parked before the image loads, so the WX_SHARE observer, onResume or
        // onShareFailed can answer it. A later call that parks its own callback replaces this one.
        cacheCallback = callback
        // Any api name other than the two WeChat ones builds the Weibo target.
        loadImage(
            bean.sharePictureUrl, when (apiName) {
                "shareWechatSession" -> WeChatSessionShareTarget(this, bean)
                "shareWechatTimeline" -> WeChatTimelineShareTarget(this, bean)
                else -> WeiboShareImageTarget(this, bean)
            }
        )
    }

    /** 拍照或相册选一张图; upload 时上传后交回地址, 否则交回本地文件 */
    private fun pickImage(listener: UploadListener, upload: Boolean) {
        val onResult = object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: MutableList<LocalMedia>?) {
                // A null or empty result counts as a cancel. Only the first item's real path is
                // used.
                val path = result?.firstOrNull()?.realPath ?: return listener.cancel()
                if (upload) uploadImage(File(path), listener) else listener.onSuccess(File(path))
            }

            override fun onCancel() = listener.cancel()
        }
        // Camera and album both go through this helper, so they share the image engine, single
        // selection and result listener.
        fun select(model: PictureSelectionModel) =
            model.imageEngine(GlideEngine).selectionMode(PictureConfig.SINGLE).forResult(onResult)
        PhotoPopup(requireContext()).setListener(object : PhotoPopup.PhotoListener {
            override fun onCameraClick() = select(PictureSelector.create(this@WebFragment).openCamera(PictureMimeType.ofImage()))
            override fun onAlbumClick() = select(PictureSelector.create(this@WebFragment).openGallery(PictureMimeType.ofImage()))
            override fun onCancel() = listener.cancel()
        }).show()
    }

    private fun uploadImage(file: File, listener: UploadListener) {
        val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("image/*".toMediaType()))
        ApiTrueClient.instance.service.upload(part, null, null).compose(SchedulerProvider.compose())
            .subscribe(object : ApiResponse<ResponseWrapper<String>>(context) {
                override fun handleError(error: ApiError) = listener.onError(error.errCode, error.errMsg)
                // The uploaded image's address is the response data converted to a string.
                override fun onSuccess(code: String, data: Any?) = listener.onUrl(data.toString())
            })
    }

    override fun onShareFailed(msg: String) {
        // isShareUp is cleared as well, so the next onResume does not report success for this
        // failed share.
        isShareUp = false
        cacheCallback?.error(500, msg)
        cacheCallback = null
    }

    override fun onResume() {
        super.onResume()
        // 从分享应用回来
        if (isShareUp) {
            isShareUp = false
            cacheCallback?.success(hashMapOf())
            cacheCallback = null
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Weibo SDK sees every result before the parked-callback check, so Weibo share results
        // are handled even when nothing is parked.
        WeiboShareUtils.getInstance().doResultIntent(data)
        // With no parked callback there is nothing to answer, and both request codes are skipped.
        val callback = cacheCallback ?: return
        when (requestCode) {
            // 登录页返回: 登录了就重放那次调用
            WebActivity.CODE -> {
                cacheCallback = null
                // The replay runs through onScriptCall with the stored name and params, so the
                // original callback gets the real result. A user who is still logged out gets
                // error 2.
                if (AppUtils.isLogin()) onScriptCall(cacheFuncName, cacheParams, callback)
                else callback.error(2, "未登录")
            }
            REQUEST_SCAN -> {
                cacheCallback = null
                // 扫码页以码的类型作为结果码; 关闭扫码页时两种类型都不是
                if (resultCode != ScannerActivity.TYPE_PARSED && resultCode != ScannerActivity.TYPE_RAW) {
                    callback.error(500, "取消扫码")
                    return
                }
                // handleScanResult decodes the data according to the type carried in resultCode.
                // Null values are filtered out before the !!, so {text: "abc", extra: null}
                // reaches the page as {text: "abc"}.
                ScannerActivity.handleScanResult(object : ScanCallback {
                    override fun onSuccess(result: HashMap<String, Any?>) =
                        callback.success(result.filterValues { it != null }.mapValues { it.value!! })

                    override fun onFail(code: Int, msg: String) = callback.error(code, msg)
                }, resultCode, data)
            }
        }
    }

    companion object {
        const val KEY_IS_TAB = "KEY_IS_TAB"
        /**
         * This code must differ from WebActivity.CODE, because onActivityResult tells the two
         * flows apart by request code.
         */
        const val REQUEST_SCAN = 200001
        private const val H5_VERSION = "1.0.0"
    }
}
