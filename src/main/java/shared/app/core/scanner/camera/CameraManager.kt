/*
 * Wraps the legacy Camera API for scanning. The expected order is openDriver, then startPreview,
 * then requestPreviewFrame once for each wanted frame, ending with close, which also stops the
 * preview. The previewing flag means repeated start or stop calls have no further effect. Torch
 * and zoom calls do nothing while no camera is open.
 */
package shared.app.core.scanner.camera

import android.app.Application
import android.hardware.Camera
import android.os.Handler
import android.view.SurfaceHolder
import java.io.IOException

/**
 * 扫码用的后置相机: 打开/关闭, 预览, 取一帧预览画面, 闪光灯与变焦
 */
@Suppress("DEPRECATION")
class CameraManager(context: Application) {

    private var camera: Camera? = null
    private var previewing = false

    fun isOpen(): Boolean = camera != null

    @Throws(IOException::class)
    fun openDriver(holder: SurfaceHolder) {
        // Reuses a camera that is already open; Camera.open returns null on devices without a
        // back-facing camera, and that case is reported as IOException.
        val theCamera = camera ?: Camera.open() ?: throw IOException("Camera.open() failed to return object from driver")
        camera = theCamera
        theCamera.setPreviewDisplay(holder)
        // 竖屏显示
        theCamera.setDisplayOrientation(90)
    }

    fun startPreview() {
        if (!previewing) {
            camera?.startPreview()
            previewing = true
        }
    }

    fun stopPreview() {
        if (previewing) {
            camera?.stopPreview()
            previewing = false
        }
    }

    /**
     * 下一帧预览画面(NV21)发给 handler: what, arg1 宽, arg2 高, obj 数据
     */
    fun requestPreviewFrame(handler: Handler, what: Int) {
        // The callback is one-shot and is removed after one frame, so the caller must request
        // again for each following frame.
        camera?.setOneShotPreviewCallback { data, cam ->
            val size = cam.parameters.previewSize
            handler.obtainMessage(what, size.width, size.height, data).sendToTarget()
        }
    }

    fun setTorch(on: Boolean) {
        val theCamera = camera ?: return
        val parameters = theCamera.parameters
        parameters.flashMode = if (on) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
        theCamera.parameters = parameters
    }

    fun zoomIn() = zoomBy(1)

    fun zoomOut() = zoomBy(-1)

    private fun zoomBy(step: Int) {
        val theCamera = camera ?: return
        val parameters = theCamera.parameters
        if (!parameters.isZoomSupported) return
        // The zoom is clamped to 0..maxZoom: zoomOut at 0 stays at 0, and zoomIn at maxZoom stays
        // there.
        parameters.zoom = (parameters.zoom + step).coerceIn(0, parameters.maxZoom)
        theCamera.parameters = parameters
    }

    fun close() {
        stopPreview()
        camera?.release()
        camera = null
    }
}
