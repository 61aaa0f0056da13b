/*
 * Shares the link and loaded bitmap to Weibo with ShareGTInfoCallback as listener, and shows a
 * toast when shareWebPage returns false.
 */
package com.mitemex.yuhang.pages.web

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.Toast

import com.mitemex.yuhang.common.utils.WeiboShareUtils

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class WeiboShareImageTarget(
    private val fragment: WebFragment,
    private val shareInfo: ShareBean
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // isShareUp is set before the attempt, so it stays true even when the share call returns
        // false.
        fragment.isShareUp = true
        // Unlike WXUtils, this call takes the description after the bitmap.
        if (!WeiboShareUtils.getInstance().shareWebPage(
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

    override fun onLoadCleared(placeholder: Drawable?) = Unit
}
