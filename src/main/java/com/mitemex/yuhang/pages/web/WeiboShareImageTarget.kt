package com.mitemex.yuhang.pages.web

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.Toast

import com.mitemex.yuhang.common.utils.WeiboShareUtils

import g.b.a.o.h.c
import g.b.a.o.i.d_2

class WeiboShareImageTarget(
    private val fragment: WebFragment,
    private val shareInfo: ShareBean
) : c<Bitmap>() {
    override fun b(resource: Bitmap, transition: d_2<in Bitmap>?) {
        // The flag is set even when the share call returns false.
        fragment.isShareUp = true
        // A false result shows the toast; missing share fields are sent as empty strings.
        if (!WeiboShareUtils.getInstanceLazy().shareWebPage(
                shareInfo.shareUrl ?: "",
                shareInfo.shareTitle ?: "",
                resource,
                shareInfo.shareDesc ?: "",
                ShareGTInfoCallback(fragment)
            )
        ) {
            Toast.makeText(fragment.requireContext(), "没有安装微博", Toast.LENGTH_SHORT).show()
        }
    }

    override fun i(placeholder: Drawable?) = Unit
}
