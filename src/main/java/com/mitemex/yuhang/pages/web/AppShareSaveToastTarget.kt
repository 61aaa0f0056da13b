package com.mitemex.yuhang.pages.web

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.Toast

import g.b.a.o.h.c
import g.b.a.o.i.d_2
import shared.core.feature.common.utils.ImageSaver

class AppShareSaveToastTarget(
    private val fragment: WebFragment
) : c<Bitmap>() {
    /**
     * Saves the image to the album and shows a toast with the saved path; a failed save (null
     * path) shows nothing.
     */
    override fun b(resource: Bitmap, transition: d_2<in Bitmap>?) {
        val path = ImageSaver.saveToAlbum(fragment.requireContext(), resource, "share")
        if (path != null) {
            Toast.makeText(fragment.requireContext(), "已保存相册:$path", Toast.LENGTH_SHORT).show()
        }
    }

    override fun i(placeholder: Drawable?) = Unit
}
