/*
 * Runs a two-thread decode loop for the scanner page. The main-thread handler asks the camera for
 * a preview frame targeted at a handler on a background decode thread. That thread tries to read a
 * barcode and posts success or failure back. A failure requests the next frame; a success passes
 * the result, a thumbnail and its scale to the page and stops further requests. Construction
 * starts the preview and the first request, and quit stops the preview and the decode thread.
 */
package com.mitemex.yuhang.business.zxingutils

import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.mitemex.yuhang.pages.main.ScannerActivity
import shared.app.core.scanner.camera.CameraManager
import java.util.EnumMap

/**
 * 扫码流程: 预览帧交给解码线程, 解出结果时回调扫码页, 否则取下一帧
 */
class CaptureActivityHandler(
    private val activity: ScannerActivity,
    decodeFormats: Collection<BarcodeFormat>?,
    baseHints: Map<DecodeHintType, *>?,
    characterSet: String?,
    private val cameraManager: CameraManager?
) : Handler(Looper.getMainLooper()) {

    private enum class State { PREVIEW, SUCCESS, DONE }

    /**
     * Starts as SUCCESS so that restartPreviewAndDecode in init passes its check and issues the
     * first frame request.
     */
    private var state = State.SUCCESS
    private val reader = MultiFormatReader()
    private val decodeThread = HandlerThread("decode").apply { start() }
    /**
     * Expects the frame bytes in obj and the width and height in arg1 and arg2; returning true
     * marks each message as handled.
     */
    private val decodeHandler = Handler(decodeThread.looper) { msg ->
        if (msg.what == DECODE) decode(msg.obj as ByteArray, msg.arg1, msg.arg2)
        true
    }

    init {
        val hints = EnumMap<DecodeHintType, Any>(DecodeHintType::class.java)
        // Null hint values are skipped because this map's values are typed as non-null Any.
        baseHints?.forEach { (type, value) -> if (value != null) hints[type] = value }
        // 未指定码制时识别全部码制
        decodeFormats?.let { hints[DecodeHintType.POSSIBLE_FORMATS] = it }
        characterSet?.let { hints[DecodeHintType.CHARACTER_SET] = it }
        reader.setHints(hints)
        cameraManager?.startPreview()
        restartPreviewAndDecode()
    }

    @Suppress("UNCHECKED_CAST")
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            DECODE_SUCCEEDED -> {
                state = State.SUCCESS
                val (result, barcode) = msg.obj as Pair<Result, Bitmap>
                // arg1 carries the scale multiplied by SCALE_BASE, so dividing gives the fraction
                // back.
                activity.onDecodeSuccess(result, barcode, msg.arg1 / SCALE_BASE)
            }
            DECODE_FAILED -> {
                state = State.PREVIEW
                // Each failure asks for exactly one new frame, so frames are decoded one at a
                // time.
                cameraManager?.requestPreviewFrame(decodeHandler, DECODE)
            }
        }
    }

    fun quit() {
        state = State.DONE
        cameraManager?.stopPreview()
        decodeThread.quit()
        try {
            // Waits at most half a second for the decode thread to finish.
            decodeThread.join(500L)
        } catch (e: InterruptedException) {
            // continue
        }
        // Drops results already posted, so none reach the page after quitting.
        removeMessages(DECODE_SUCCEEDED)
        removeMessages(DECODE_FAILED)
    }

    private fun restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW
            cameraManager?.requestPreviewFrame(decodeHandler, DECODE)
            activity.refreshViewfinder()
        }
    }

    /** 解码线程上: 解一帧 NV21 预览画面 */
    private fun decode(data: ByteArray, width: Int, height: Int) {
        // Uses the whole frame as the crop, without mirroring; only the luminance plane of the
        // data is read.
        val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
        val result = try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: ReaderException) {
            null
        } finally {
            // Runs on both outcomes, so reader state from this frame doesn't carry into the next
            // one.
            reader.reset()
        }
        if (result == null) {
            sendEmptyMessage(DECODE_FAILED)
            return
        }
        val barcode = Bitmap.createBitmap(
            source.renderThumbnail(), 0, source.thumbnailWidth,
            source.thumbnailWidth, source.thumbnailHeight, Bitmap.Config.ARGB_8888
        )
        // 缩略图相对原图的比例(arg1 / SCALE_BASE)
        val scale = (source.thumbnailWidth * SCALE_BASE / width).toInt()
        // For example, a 1920-wide frame with a 960-wide thumbnail gives a scale of 500, which the
        // page receives as 0.5.
        obtainMessage(DECODE_SUCCEEDED, scale, 0, Pair(result, barcode)).sendToTarget()
    }

    companion object {
        private const val DECODE = 1
        private const val DECODE_SUCCEEDED = 2
        private const val DECODE_FAILED = 3
        /**
         * Lets a fractional scale travel in an integer message argument, with three decimal
         * places.
         */
        private const val SCALE_BASE = 1000f
    }
}
