/*
 * Inserts a MediaStore image row, writes the bitmap into it as a full-quality JPEG and returns the
 * row's content URI.
 */
package shared.core.feature.common.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.IOException

/**
 * 图片存入系统相册
 */
object ImageSaver {
    /** 以 JPEG 存入相册, 返回相册中的地址(content uri), 失败为 null */
    fun saveToAlbum(context: Context, bitmap: Bitmap, name: String): String? {
        val values = ContentValues().apply {
            // The millisecond timestamp keeps repeated saves under one name apart, e.g. the name
            // poster gives poster_<millis>.jpg.
            put(MediaStore.Images.Media.DISPLAY_NAME, "${name}_${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The folder can be chosen only on Android 10 and later; earlier versions use
                // MediaStore's default location.
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        return try {
            resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            uri.toString()
        } catch (e: IOException) {
            // Removes the half-written row so the album keeps no empty entry.
            resolver.delete(uri, null, null)
            null
        }
    }
}
