/*
 * Turns a gallery pick into a decoded code. getPathFromIntent finds a file path for the chosen
 * image, and getBitmap loads it scaled down to about 1024 pixels on its longer side. decodeResult
 * then runs ZXing's multi-format reader over the bitmap's pixels.
 */
package shared.app.core.scanner.camera

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.io.FileInputStream
import java.io.InputStream

/**
 * 相册图片里的二维码: 读取图片, 解码
 */
object BarcodeDecoder {

    /** 解码时图片的最长边 */
    private const val MAX_SIDE = 1024

    /**
     * source 为文件路径(String)或 Uri, 读不到时为 null
     */
    fun getBitmap(context: Context, source: Any?): Bitmap? {
        // A stream can be read only once, so each decoding pass opens a fresh one; any source that
        // is neither a String nor a Uri gives null.
        fun open(): InputStream? = when (source) {
            is String -> FileInputStream(source)
            is Uri -> context.contentResolver.openInputStream(source)
            else -> null
        }
        return try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            open()?.use { BitmapFactory.decodeStream(it, null, bounds) }
            var sample = 1
            // Doubles the sample size until the longer side fits: a 4000x3000 image tries 4000,
            // 2000, then 1000, giving inSampleSize 4 and about 1000x750. If the bounds were never
            // read, the sample stays 1.
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
            open()?.use { BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample }) }
        } catch (e: Exception) {
            // Any failure, such as a missing file or unreadable content, returns null instead of
            // throwing.
            null
        }
    }

    /** 选图结果的文件路径(媒体库 DATA 列) */
    fun getPathFromIntent(intent: Intent, context: Context): String? {
        val uri = intent.data ?: return null
        @Suppress("DEPRECATION")
        val column = MediaStore.Images.Media.DATA
        return context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use {
            // A missing DATA column throws; no cursor, no row or a null value falls back to the
            // URI's own path.
            if (it.moveToFirst()) it.getString(it.getColumnIndexOrThrow(column)) else null
        } ?: uri.path
    }

    /** 图片中没有可识别的码时为 null */
    fun decodeResult(bitmap: Bitmap?): Result? {
        if (bitmap == null) return null
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return try {
            // TRY_HARDER makes the reader search more thoroughly at the cost of speed; not-found,
            // checksum and format failures all arrive as ReaderException.
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.TRY_HARDER to true))
        } catch (e: ReaderException) {
            null
        }
    }
}
