/*
 * Once the bitmap loads, shares the link to the WeChat timeline with that bitmap. A null URL,
 * title or description is sent as an empty string.
 */
package com.mitemex.yuhang.pages.web

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.mitemex.yuhang.common.utils.WXUtils

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class WeChatTimelineShareTarget(
    private val fragment: WebFragment,
    private val shareInfo: ShareBean
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // shareType becomes 2 here, versus 1 for the chat-session share, before sharing begins.
        fragment.shareType = 2
        WXUtils.shareWebPage(
            shareInfo.shareUrl ?: "",
            shareInfo.shareTitle ?: "",
            shareInfo.shareDesc ?: "",
            resource,
            WXUtils.Scene.TimeLine
        )
    }

    override fun onLoadCleared(placeholder: Drawable?) = Unit
}
