/*
 * Starts the system camera or gallery picker with startActivity, so no captured or picked image is
 * returned to the caller.
 */
package com.mitemex.yuhang.base.utils

import android.content.Context
import android.content.Intent
import android.provider.MediaStore

/**
 * 打开系统相机 / 相册
 */
object PhotoUtils {
    fun openCamera(context: Context) {
        context.startActivity(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
    }

    fun openAlbum(context: Context) {
        context.startActivity(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
    }
}
