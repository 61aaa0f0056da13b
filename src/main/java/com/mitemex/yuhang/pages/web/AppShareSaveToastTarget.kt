package com.mitemex.yuhang.pages.web

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.Toast

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import shared.core.feature.common.utils.ImageSaver

class AppShareSaveToastTarget(
    private val fragment: WebFragment
) : CustomTarget<Bitmap>() {
    /**
     * Saves the image to the album and shows a toast with the saved path; a failed save (null
     * path) shows nothing.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val path = ImageSaver.saveToAlbum(fragment.requireContext(), resource, "share")
        if (path != null) {
            Toast.makeText(fragment.requireContext(), "已保存相册:$path", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) = Unit
}
