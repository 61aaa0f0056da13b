/*
 * Wraps the Weibo SDK for sharing: `initialize` creates and registers the shared `api` in the
 * companion, then `shareImage` and `shareWebPage` build a `WeiboMultiMessage`, send it and keep
 * the caller's listener. The result arrives only when the host passes the Weibo client's result
 * intent to `doResultIntent`, which routes it to `onCancel`, `onComplete` or `onError`. Each of
 * these reports to the kept listener and then clears it. `initialize` must run first, or both
 * share methods return false without sending.
 */
package com.mitemex.yuhang.common.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log

import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.common.UiError
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.sina.weibo.sdk.share.WbShareCallback

/**
 * 微博初始化和分享
 */
class WeiboShareUtils private constructor() : WbShareCallback {

    // 监听分享
    private var listener: ShareListener? = null

    companion object {
        // 微博分享的api对象
        var api: IWBAPI? = null
            /**
             * Only `initialize` assigns the api, so each call replaces the previous object.
             */
            private set

        /**
         * The single instance is built on the first `getInstance` call and reused after that.
         */
        private val instance = lazy { WeiboShareUtils() }

        // 获取单例
        fun getInstance() = instance.value

        /** @fun [initialize] 初始化配置信息
         * @param [context] 初始化上下文对象
         * @see Context
         */
        fun initialize(context: Context): WeiboShareUtils {
            // 微博授权信息
            val authInfo = AuthInfo(
                context,
                "YOUR_WEIBO_APP_KEY",
                "",
                // 缺省授权DM
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"
            )
            api = WBAPIFactory.createWBAPI(context)
            api?.registerApp(context, authInfo)
            // Blocks the calling thread for 500 ms after registering, so calling this on the main
            // thread stalls the UI for that long.
            Thread.sleep(500)
            return getInstance()
        }
    }

    /** @fun [shareImage] 分享图片
     * @param [bitmap] 图片
     * @param [shareListener] 分享监听
     */
    fun shareImage(bitmap: Bitmap, shareListener: ShareListener?): Boolean {
        api ?: return false
        // Comparing with false lets a null answer continue, while a missing Weibo app returns
        // false before any message is built.
        if (api?.isWBAppInstalled == false)
            return false
        val msg = WeiboMultiMessage()
        val imageObj = ImageObject().apply { setImageData(bitmap) }
        msg.imageObject = imageObj
        api?.shareMessage(msg, false)
        // Replaces any listener still waiting from an earlier share, so that earlier caller never
        // hears its result.
        listener = shareListener
        return true
    }

    /** @fun [shareWebPage] 分享网页
     * @param [url] 网页地址
     * @param [title] 标题
     * @param [thumb] 缩略图
     * @param [desc] 描述
     * @param [shareListener] 分享监听
     */
    fun shareWebPage(url: String, title: String, thumb: Bitmap, desc: String, shareListener: ShareListener?): Boolean {
        api ?: return false
        if (api?.isWBAppInstalled == false)
            return false
        val msg = WeiboMultiMessage()
        // Builds three lines, for example "title\ndesc\nurl", with the url also set as the image's
        // action link.
        val textObj = TextObject().apply { text = "$title\n$desc\n${url}" }
        val imageObj = ImageObject().apply {
            actionUrl = url
            setImageData(thumb)
        }

        msg.textObject = textObj
        msg.imageObject = imageObj
        api?.shareMessage(msg, false)
        listener = shareListener
        return true
    }

    /** 微博客户端返回的分享结果(onActivityResult 的 data), 交给 WbShareCallback 的三个方法 */
    fun doResultIntent(data: Intent?) {
        // Passes this instance as the callback, so the result reaches whichever listener the last
        // share stored.
        api?.doResultIntent(data, this)
    }

    override fun onCancel() {
        Log.d("WeiboShareUtils", "onCancel: 分享")
        // A cancel is reported as a failure, and clearing the listener keeps a later result from
        // reaching it twice.
        listener?.onFailure("关闭分享")
        listener = null
    }

    override fun onComplete() {
        Log.d("WeiboShareUtils", "onComplete: 分享")
        listener?.onSuccess()
        listener = null
    }

    override fun onError(error: UiError?) {
        Log.d("WeiboShareUtils", "onError: ${error?.errorMessage}")
        // Uses the default text when the error or its message is null.
        listener?.onFailure("${error?.errorMessage ?: "分享失败"}")
        listener = null
    }

    /**
     * 分享回调监听
     */
    interface ShareListener {
        /**
         * 分享成功
         */
        fun onSuccess()

        /**
         * 分享失败
         * @param msg 错误信息
         */
        fun onFailure(msg: String)
    }
}
