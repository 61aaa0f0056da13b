package com.mitemex.yuhang.pages.web

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.mitemex.yuhang.common.utils.WXUtils

import g.b.a.o.h.c
import g.b.a.o.i.d_2

class WeChatTimelineShareTarget(
    private val fragment: WebFragment,
    private val shareInfo: ShareBean
) : c<Bitmap>() {
    override fun b(resource: Bitmap, transition: d_2<in Bitmap>?) {
        // The type is set before sharing: 2 here for the timeline, 1 in the session target.
        fragment.shareType = 2
        WXUtils.shareWebPage(
            shareInfo.shareUrl ?: "",
            shareInfo.shareTitle ?: "",
            shareInfo.shareDesc ?: "",
            resource,
            WXUtils.Scene.TimeLine
        )
    }

    override fun i(placeholder: Drawable?) = Unit
}
