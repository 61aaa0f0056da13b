/*
 * When the bitmap arrives, shares the page's link to a WeChat chat session with that bitmap.
 * Missing URL, title or description are replaced by empty strings.
 */
package com.mitemex.yuhang.pages.web

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.mitemex.yuhang.common.utils.WXUtils

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class WeChatSessionShareTarget(
    private val fragment: WebFragment,
    private val shareInfo: ShareBean
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // shareType is already 1 by the time the share call starts.
        fragment.shareType = 1
        WXUtils.shareWebPage(
            shareInfo.shareUrl ?: "",
            shareInfo.shareTitle ?: "",
            shareInfo.shareDesc ?: "",
            resource,
            WXUtils.Scene.Session
        )
    }

    override fun onLoadCleared(placeholder: Drawable?) = Unit
}
