/*
 * Encodes a bitmap as lossless PNG bytes in memory; the quality value 100 does not affect PNG
 * output.
 */
package common.media.image.codec.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * 位图编码
 */
object BitmapUtils {
    /** PNG编码为字节 */
    fun bitmap2Bytes(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }
}
