package com.mitemex.yuhang.common.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import common.media.image.codec.utils.BitmapUtils

object WXUtils {
    /**
     * Stays null until initApi runs, and every share method returns without doing anything until
     * then.
     */
    var api: IWXAPI? = null
        private set

    /**
     * 微信是否已安装
     */
    val isAppInstalled: Boolean
        get() = api?.isWXAppInstalled ?: false

    /** @fun [initApi] 初始化微信SDK
     * @param [context] 上下文
     * @param [appId] appId
     * @param [checkSignature] 是否检查微信签名 默认false
     * @see Context
     */
    fun initApi(context: Context, appId: String = "YOUR_WECHAT_APP_ID", checkSignature: Boolean = false) {
        api = WXAPIFactory.createWXAPI(context, appId, checkSignature)
        api?.registerApp(appId)
        // Keeps the SDK registration current: the receiver re-registers this appId whenever that
        // action is broadcast.
        context.registerReceiver(
            ApiRefreshReceiver(appId),
            IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP),
            null,
            null,
            Context.RECEIVER_EXPORTED
        )
    }

    /** @fun [shareImage] 分享图片
     * @param [context] 上下文
     * @param [bitmap] 图片
     * @param [scene] 分享场景
     * @see Context
     * @see Bitmap
     * @see Scene
     */
    fun shareImage(context: Context, bitmap: Bitmap, scene: Scene) {
        api ?: return
        // The full image is sent at half size in each dimension, e.g. 1200x800 becomes 600x400.
        val smallBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width / 2, bitmap.height / 2, true)
        // Divisor that brings the longer side to about 150 px for the thumbnail: 1200x800 gives 8,
        // so 150x100. Integer division, so 1000x500 gives 6 and 166x83; images under 150 px keep
        // their size.
        val divisor = maxOf(1, if (bitmap.height > bitmap.width) {
            bitmap.height / 150
        } else {
            bitmap.width / 150
        })
        val bitmapImg = Bitmap.createScaledBitmap(bitmap, bitmap.width / divisor, bitmap.height / divisor, true)
        // Both scaled copies are made first because the caller's bitmap is recycled here, so the
        // caller must not use it afterwards. At divisor 1 the thumbnail is that same bitmap and is
        // kept.
        if (bitmapImg !== bitmap) bitmap.recycle()
        val imgObj = WXImageObject().apply {
            imageData = BitmapUtils.bitmap2Bytes(smallBitmap)
        }
        val msg = WXMediaMessage().apply {
            mediaObject = imgObj
            thumbData = BitmapUtils.bitmap2Bytes(bitmapImg)
        }
        val req = SendMessageToWX.Req().apply {
            message = msg
            this.scene = when (scene) {
                Scene.Session -> SendMessageToWX.Req.WXSceneSession
                Scene.TimeLine -> SendMessageToWX.Req.WXSceneTimeline
                Scene.Favorite -> SendMessageToWX.Req.WXSceneFavorite
            }
            userOpenId = ""
        }
        api?.sendReq(req)
    }

    /** @fun [shareWebPage] 分享网页
     * @param [webPageUrl] 网页地址
     * @param [title] 标题
     * @param [description] 描述
     * @param [bitmap] 图片
     * @param [scene] 分享场景
     * @see Bitmap
     * @see Scene
     */
    fun shareWebPage(webPageUrl: String, title: String, description: String, bitmap: Bitmap?, scene: Scene) {
        api ?: return
        val webPage = WXWebpageObject().apply { this.webpageUrl = webPageUrl }
        val msg = WXMediaMessage().apply {
            mediaObject = webPage
            this.title = title
            this.description = description
            bitmap?.run {
                // Same 150 px target as shareImage but with double division: 1000x500 gives 6.67,
                // so 150x75.
                val longerSide = if (height > width) height else width
                val divisor: Double = longerSide / 150.0
                // The source bitmap is recycled once scaled, so the caller must not reuse it. A
                // 150 px image scales to itself and is kept.
                this@apply.setThumbImage(
                    Bitmap.createScaledBitmap(this, (width / divisor).toInt(), (height / divisor).toInt(), true)
                        .also { if (it !== this) recycle() }
                )
            }
        }
        val req = SendMessageToWX.Req().apply {
            message = msg
            this.scene = when (scene) {
                Scene.Session -> SendMessageToWX.Req.WXSceneSession
                Scene.TimeLine -> SendMessageToWX.Req.WXSceneTimeline
                Scene.Favorite -> SendMessageToWX.Req.WXSceneFavorite
            }
            userOpenId = ""
        }
        api?.sendReq(req)
    }

    /** @fun [ApiRefreshReceiver] 刷新微信SDK广播接收器
     * @param [appId] appId
     * @see BroadcastReceiver
     */
    private class ApiRefreshReceiver(private val appId: String) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            api?.registerApp(appId)
        }
    }

    /**
     * 分享场景
     */
    enum class Scene {
        Session, TimeLine, Favorite
    }

    enum class MiniType {
        RELEASE, TEST, PREVIEW
    }
}
