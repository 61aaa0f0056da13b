/*
 * Saves the loaded bitmap to the album under "share". When that yields a path, it passes the file
 * to ShareHelper.shareImageFile with the fragment.
 */
package com.mitemex.yuhang.pages.web

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import shared.core.bridge.callback.JsCallback
import shared.core.feature.common.utils.ImageSaver
import shared.core.feature.common.utils.ShareHelper

class AppShareSaveTarget(
    private val fragment: WebFragment,
    private val callback: JsCallback?
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val path = ImageSaver.saveToAlbum(fragment.requireContext(), resource, "share")
        if (path != null) {
            // The callback is not answered here: it is parked on the fragment and isShareUp is set
            // before sharing. A null path changes neither.
            fragment.cacheCallback = callback
            fragment.isShareUp = true
            ShareHelper.shareImageFile(
                fragment.requireActivity(),
                path,
                fragment
            )
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) = Unit
}
