/*
 * Exercises ScannerActivity in Robolectric through two inputs: a QR code decoded from a synthetic
 * camera preview frame, and a QR code decoded from a picked gallery image. It also covers the
 * flash and volume-key zoom controls, the storage permission dialog and the close button. Codes
 * are made with ZXing's QRCodeWriter, so the decoded text can be checked against known content.
 * The scanner's result code and intent are then passed to its static helpers: handleQrResult opens
 * a web page or shows a toast, and handleScanResult answers a JS bridge callback.
 */
package com.mitemex.yuhang.pages.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.Camera
import android.net.Uri
import android.provider.Settings
import android.view.KeyEvent
import android.view.SurfaceView
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.mitemex.yuhang.App
import com.mitemex.yuhang.AppTestBase
import com.mitemex.yuhang.R
import com.mitemex.yuhang.pages.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowToneGenerator
import shared.app.bridge.callback.ScanCallback
import shared.app.core.scanner.camera.CameraManager
import java.io.File

class ScannerActivityTest : AppTestBase() {

    /**
     * The scanner is started with TYPE_PARSED, and that value comes back as the result code.
     */
    private fun startScanner(): ScannerActivity =
        Robolectric.buildActivity(ScannerActivity::class.java,
            Intent(App.instance, ScannerActivity::class.java).putExtra("KEY_CODE_TYPE", ScannerActivity.TYPE_PARSED)).setup().get()

    /** Black-on-white pixels of a QR code holding [text], [size] x [size]. */
    private fun qr(text: String, size: Int): BooleanArray {
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
        // Pixels are stored row by row: index it is column it % size and row it / size. With size
        // 300, index 302 is column 2 of row 1.
        return BooleanArray(size * size) { m.get(it % size, it / size) }
    }

    private fun image(text: String?): Uri {
        val size = 300
        // A null text gives an all-white picture with no code in it.
        val dark = text?.let { qr(it, size) } ?: BooleanArray(size * size)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        // -1 is opaque white as an ARGB int, and 0xFF000000 is opaque black.
        bitmap.setPixels(IntArray(size * size) { if (dark[it]) 0xFF000000.toInt() else -1 }, 0, size, 0, 0, size, size)
        // The same cache file is overwritten on every call.
        val file = File(App.instance.cacheDir, "pick.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** Picks [uri] in the gallery as the user would, storage permission held. */
    private fun pick(activity: ScannerActivity, uri: Uri) {
        // The permission is granted first, so the button opens the picker instead of asking.
        shadowOf(App.instance).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.findViewById<android.view.View>(R.id.capture_btn_pic).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, request.intent.action)
        // The picked uri is fed back as the picker's result intent.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun cameraFrameDecodesBeepsAndReturnsText_flashAndZoom() {
        val activity = startScanner()
        val holder = activity.findViewById<SurfaceView>(R.id.preview_view).holder as ShadowSurfaceView.FakeSurfaceHolder
        // The fake holder's callbacks are called directly so the activity opens the camera as it
        // does when its surface appears. toList iterates over a copy.
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        // The camera is read from CameraManager's private field by reflection.
        val camera = CameraManager::class.java.getDeclaredField("camera")
            .apply { isAccessible = true }.get(activity.getCameraManager()) as Camera
        assertTrue(shadowOf(camera).isPreviewing)
        // Zoom is declared supported, with a maximum of 4, so the volume keys have a range to step
        // through.
        val params = camera.parameters.apply { set("zoom-supported", "true"); set("max-zoom", "4") }

        val flash = activity.findViewById<android.view.View>(R.id.capture_btn_switch)
        // Each click on the flash button toggles between torch and off.
        flash.performClick()
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.parameters.flashMode)
        flash.performClick()
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.parameters.flashMode)
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        // Two presses up and one down leave zoom at 1, so each press moves zoom by one step.
        assertEquals(1, params.zoom)

        // an NV21 preview frame (640x480) with the code in its middle
        val (w, h, side) = Triple(640, 480, 300)
        val dark = qr("余杭 hello", side)
        // An NV21 frame holds w*h luminance bytes followed by w*h/2 chroma bytes, 460800 bytes in
        // all. The chroma is left at 128 and only luminance is drawn.
        val frame = ByteArray(w * h * 3 / 2) { 128.toByte() }
        for (y in 0 until h) for (x in 0 until w) {
            // The 300-pixel code is centred: the x offset is (640-300)/2 = 170 and the y offset is
            // (480-300)/2 = 90, so frame pixel (170, 90) maps to code pixel (0, 0).
            val qx = x - (w - side) / 2
            val qy = y - (h - side) / 2
            val black = qx in 0 until side && qy in 0 until side && dark[qy * side + qx]
            frame[y * w + x] = if (black) 0 else 255.toByte()
        }
        shadowOf(camera).invokePreviewCallback(frame)
        // Decoding finishes asynchronously, so the test waits until the activity is finishing.
        waitUntil { activity.isFinishing }

        // A played tone shows that the scanner beeped on success.
        assertTrue(ShadowToneGenerator.getPlayedTones().isNotEmpty())
        val result = shadowOf(activity)
        assertEquals(ScannerActivity.TYPE_PARSED, result.resultCode)
        assertEquals("余杭 hello", result.resultIntent.getStringExtra("code"))

        // not a URL: MainActivity's handling says so
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScannerActivity.handleQrResult(host, result.resultCode, result.resultIntent)
        // The main looper is idled so the toast is posted before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("二维码有误", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(host).nextStartedActivity)

        // the JS bridge gets the code; no answer at all fails
        val answers = mutableListOf<Any>()
        val callback = object : ScanCallback {
            override fun onSuccess(result: HashMap<String, Any?>) { answers.add(result) }
            override fun onFail(code: Int, msg: String) { answers.add(code) }
        }
        // A result intent gets onSuccess with the code and status 0. A null intent gets onFail
        // with code 500.
        ScannerActivity.handleScanResult(callback, result.resultCode, result.resultIntent)
        ScannerActivity.handleScanResult(callback, result.resultCode, null)
        assertEquals(listOf(hashMapOf<String, Any?>("code" to "余杭 hello", "status" to 0), 500), answers)
    }

    @Test
    fun galleryImageWithUrlOpensWebPage() {
        val activity = startScanner()
        pick(activity, image("https://www.example.com/news/1"))
        // A picked image is decoded at once, and the activity finishes with the text as its code.
        assertTrue(activity.isFinishing)
        val result = shadowOf(activity)
        assertEquals("https://www.example.com/news/1", result.resultIntent.getStringExtra("code"))

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScannerActivity.handleQrResult(host, result.resultCode, result.resultIntent)
        val web = shadowOf(host).nextStartedActivity
        // An https URL opens WebActivity with that URL.
        assertEquals(WebActivity::class.java.name, web.component?.className)
        assertEquals("https://www.example.com/news/1", web.getStringExtra(WebActivity.KEY_URL))

        // a code naming a local file is no web address
        shadowOf(host).clearNextStartedActivities()
        ScannerActivity.handleQrResult(host, result.resultCode, Intent().putExtra("code", "file:///sdcard/index.html"))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("二维码有误", ShadowToast.getTextOfLatestToast())
        // The queue was cleared before this call, so the null result refers to it alone.
        assertNull(shadowOf(host).nextStartedActivity)
    }

    @Test
    fun galleryImageWithoutCodeSaysSo() {
        val activity = startScanner()
        pick(activity, image(null))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("图片解析出错，请重新拍摄", ShadowToast.getTextOfLatestToast())
        // An image with no code shows a toast and leaves the scanner open for another try.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun storageRefusedOffersSettings_closeReturnsNothing() {
        val activity = startScanner()
        activity.findViewById<android.view.View>(R.id.capture_btn_pic).performClick()
        val asked = shadowOf(activity).lastRequestedPermission
        // Without the storage permission, the picture button asks for it with request code 300001,
        // and a denial shows the dialog checked next.
        assertEquals(300001, asked.requestCode)
        activity.onRequestPermissionsResult(300001, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("您已拒绝存储权限，是否手动授权权限？", dialog.findViewById<TextView>(R.id.tipsText).text.toString())
        dialog.findViewById<TextView>(R.id.sureText).performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // Confirming opens the application details settings for this package.
        assertEquals("package:com.mitemex.yuhang", settings.dataString)

        activity.findViewById<android.view.View>(R.id.capture_close).performClick()
        assertTrue(activity.isFinishing)
        // Closing still returns RESULT_OK, but without a code extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertNull(shadowOf(activity).resultIntent.getStringExtra("code"))
    }
}
