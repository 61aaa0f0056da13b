package com.mitemex.yuhang.pages.web

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.Toast

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import shared.core.bridge.callback.JsCallback
import shared.core.feature.common.utils.ImageSaver

class AppShareSaveToastTarget(
    private val fragment: WebFragment,
    private val callback: JsCallback
) : CustomTarget<Bitmap>() {
    /**
     * Saves the image to the album and shows a toast with the saved path; the page hears success
     * only then. A failed save (null path) shows nothing and answers an error.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val path = ImageSaver.saveToAlbum(fragment.requireContext(), resource, "share")
        if (path != null) {
            Toast.makeText(fragment.requireContext(), "已保存相册:$path", Toast.LENGTH_SHORT).show()
            callback.success(hashMapOf())
        } else {
            callback.error(500, "保存失败")
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) = callback.error(500, "图片加载失败")

    override fun onLoadCleared(placeholder: Drawable?) = Unit
}
