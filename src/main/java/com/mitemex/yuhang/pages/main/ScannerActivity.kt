/*
 * Runs a camera barcode scanner that hands its decoded result back to the launching activity
 * through setResult and then finishes. onResume builds a fresh CameraManager; the camera opens in
 * initCamera either at once, if the preview surface survives, or from surfaceCreated, and
 * initCamera creates the CaptureActivityHandler that drives decoding into onDecodeSuccess. onPause
 * tears down the handler, timer, light sensor, beeper and camera. A picked gallery image goes
 * through BarcodeDecoder into the same result methods. codeType picks between parsed text under
 * "code" and Base64 data under "simpleCode" and "byteCode", which the companion helpers unpack.
 */
package com.mitemex.yuhang.pages.main

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.util.Patterns
import android.view.KeyEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType
import com.google.zxing.Result
import com.google.zxing.ResultMetadataType
import com.google.zxing.client.result.ResultParser
import com.mitemex.yuhang.R
import com.mitemex.yuhang.business.zxingutils.CaptureActivityHandler
import com.mitemex.yuhang.business.zxingutils.ViewfinderView
import com.mitemex.yuhang.common.utils.ToastTool
import com.mitemex.yuhang.pages.web.WebActivity
import com.mitemex.yuhang.widgets.dialog.CustomDialog
import lib.app.core.common.util.Toaster
import shared.app.bridge.callback.ScanCallback
import shared.app.core.scanner.camera.AmbientLightManager
import shared.app.core.scanner.camera.BarcodeDecoder
import shared.app.core.scanner.camera.BeepManager
import shared.app.core.scanner.camera.CameraManager
import shared.app.core.scanner.camera.CloseListener
import shared.app.core.scanner.camera.InactivityTimer
import java.io.IOException

class ScannerActivity : BlackBaseActivity(), SurfaceHolder.Callback, View.OnClickListener {

    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera now and waiting for the callback, and onPause uses it to decide whether to remove
     * the callback.
     */
    private var hasSurface: Boolean = false

    lateinit var inactivityTimer: InactivityTimer
    private var beepManager: BeepManager? = null
    private var ambientLight: AmbientLightManager? = null

    private var cameraManager: CameraManager? = null
    private var captureHandler: CaptureActivityHandler? = null
    private var viewfinderView: ViewfinderView? = null
    private var flashOn = false
    /**
     * Base64 of the first byte segment from the latest raw decode, sent back as "byteCode".
     */
    private var byteCode: String? = null
    private var decodeFormats: Collection<BarcodeFormat>? = null
    /**
     * Handed to CaptureActivityHandler when it is built; nothing in this class assigns it, so it
     * stays null here.
     */
    private var decodeHints: Map<DecodeHintType, *>? = null
    private var characterSet: String? = null


    /**
     * Replaced in onCreate by the launching intent's "KEY_CODE_TYPE"; any value other than
     * TYPE_RAW takes the parsed branch.
     */
    private var codeType: Int = TYPE_PARSED//设置默认类型为解析类型

    private val logTag = ScannerActivity::class.java.simpleName


    /**
     * Called with a decoded frame; barcode and scaleFactor are not read here. Resetting the
     * inactivity timer counts the decode as activity, the result is written in the format codeType
     * asks for, and finish() delivers it to the caller's onActivityResult.
     */
    fun onDecodeSuccess(rawResult: Result, barcode: Bitmap, scaleFactor: Float) {
        //解码成功的回调
        inactivityTimer.onActivity()

        if (codeType == TYPE_RAW) {
            returnRawResult(rawResult)
        } else {
            returnParsedResult(rawResult)
        }

        finish()
    }

    /**
     * Needs cameraManager from onResume, or the !! throws. It returns early if the camera is
     * already open, as when a surface callback arrives after opening. The handler is built only
     * when null, and onResume clears it, so each resume gets one handler. An IOException or
     * RuntimeException from opening shows the error dialog instead of crashing.
     */
    private fun initCamera(surfaceHolder: SurfaceHolder?) {
        if (surfaceHolder == null) {
            throw IllegalStateException("No SurfaceHolder provided")
        }
        if (cameraManager!!.isOpen()) {
            Log.w(
                logTag,
                "initCamera() while already open -- late SurfaceView callback?"
            )
            return
        }
        try {
            cameraManager!!.openDriver(surfaceHolder)
            if (captureHandler == null) {
                captureHandler = CaptureActivityHandler(
                    this, decodeFormats,
                    decodeHints, characterSet, cameraManager
                )
            }
        } catch (ioe: IOException) {
            Log.w(logTag, ioe)
            showCameraErrorDialog()
        } catch (e: RuntimeException) {
            Log.w(logTag, "Unexpected error initializing camera", e)
            showCameraErrorDialog()
        }
    }

    /**
     * ResultParser turns the raw Result into a typed result whose toString() gives the "code"
     * text. The result code is TYPE_PARSED (0), the same value as Activity.RESULT_CANCELED, so
     * callers compare against the type constants.
     */
    private fun returnParsedResult(rawResult: Result) {
        beepManager!!.playBeep()

        val code = ResultParser.parseResult(rawResult).toString()

        val intent = Intent().putExtra("code", code)

        setResult(TYPE_PARSED, intent)
    }

    /**
     * A result is written only when metadata holds a BYTE_SEGMENTS list; otherwise no setResult
     * happens and the activity finishes with whatever result was set before.
     */
    private fun returnRawResult(rawResult: Result) {
        if (rawResult.resultMetadata.isNotEmpty()) {
            if (rawResult.resultMetadata[ResultMetadataType.BYTE_SEGMENTS] != null
                && rawResult.resultMetadata[ResultMetadataType.BYTE_SEGMENTS] is ArrayList<*>
            ) {

                // Collects two uppercase hex digits per byte; a byte of -1 masks to 255 and
                // appends "FF".
                val hexValue = StringBuffer()
                var simpleCode = ""

                try {
                    val byteSegmentList =
                        rawResult.resultMetadata[ResultMetadataType.BYTE_SEGMENTS] as ArrayList<ByteArray>

                    // Only the first segment is used; an empty list throws, is caught below, and
                    // leaves simpleCode as "" and byteCode at its previous value.
                    val value = byteSegmentList[0]

                    value.forEach {
                        val hex = it.toInt() and (0xFF)
                        val hexDigits = String.format("%02X", hex)
                        hexValue.append(hexDigits)
                    }

                    // NO_WRAP keeps the Base64 text on one line with no trailing newline.
                    byteCode = Base64.encodeToString(value, Base64.NO_WRAP)

                    // The result text is encoded as UTF-8 bytes before Base64.
                    simpleCode = Base64.encodeToString(rawResult.text.encodeToByteArray(), Base64.NO_WRAP)

                } catch (e: Exception) {
                    Log.w("ScannerActivity", e.message, e)
                }

                Log.i("0913", "byteCode:${Base64.encodeToString(rawResult.rawBytes, Base64.NO_WRAP)}")

                Log.i("0913", "simpleCode:${Base64.encodeToString(rawResult.text.encodeToByteArray(), Base64.NO_WRAP)}")

                val intent = Intent()
                intent.putExtra("simpleCode", simpleCode)
                intent.putExtra("byteCode", byteCode)

                // Result code TYPE_RAW (1), which handleScanResult expects as its requestCode for
                // the raw branch.
                setResult(TYPE_RAW, intent)
            }
        }
    }


    override fun initWindow() {
        super.initWindow()
    }

    /**
     * Handles only the gallery pick (request 300) with RESULT_OK; data!! assumes the picker
     * returned an intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {

            if (requestCode != 300) return

            val sourceDataUri = data!!.data
            val result = BarcodeDecoder.decodeResult(
                BarcodeDecoder.getBitmap(
                    this,
                    if ("Xiaomi" == Build.MANUFACTURER) {
                        BarcodeDecoder.getPathFromIntent(data, this)
                    } else sourceDataUri
                )
            )

            // A null result means no code was found, so the scanner stays open for another try.
            if (result == null) {
                ToastTool.showToastInfo(applicationContext, "图片解析出错，请重新拍摄")
            } else {
                if (codeType == TYPE_RAW) {
                    returnRawResult(result)
                } else {
                    returnParsedResult(result)
                }

                finish()
            }

        }
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_scanner
    }

    override fun initView() {

    }

    /**
     * Activity.getDrawable(int) needs API 21, hence the annotation.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onClick(v: View) {

        when (v.id) {
            R.id.capture_close -> {
                // Closing reports RESULT_OK with only an empty "Result" extra and no "code", so
                // handleQrResult returns early and handleScanResult's parsed branch reports
                // failure.
                setResult(Activity.RESULT_OK, Intent().putExtra("Result", ""))
                finish()
            }
            R.id.capture_btn_switch -> {
                // flashOn mirrors the torch state so each tap flips it, and the icon is swapped to
                // match.
                if (flashOn) {
                    cameraManager!!.setTorch(false)
                    flashOn = false
                    Glide.with(this).load(
                        getDrawable(R.drawable.qit_ic_light_off)
                    ).into(findViewById<ImageView>(R.id.capture_flashlight))
                } else {
                    cameraManager!!.setTorch(true)
                    flashOn = true
                    Glide.with(this).load(
                        getDrawable(R.drawable.qit_ic_light_on)
                    ).into(findViewById<ImageView>(R.id.capture_flashlight))
                }
            }
            R.id.capture_btn_pic -> {
                // The gallery pick is gated on storage permission; if missing, request 300001 is
                // issued and onRequestPermissionsResult opens the picker once it is granted.
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        300001
                    )
                } else {
                    val intent = Intent(Intent.ACTION_PICK)
                    intent.type = "image/*"
                    startActivityForResult(intent, 300)
                }
            }

        }
    }

    private var permissionDialog: CustomDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hasSurface = false

        inactivityTimer = InactivityTimer(this)
        beepManager = BeepManager(this)
        ambientLight = AmbientLightManager(this)

        // Defaults to TYPE_PARSED when the caller sent no type.
        intent.getIntExtra("KEY_CODE_TYPE", TYPE_PARSED).let {
            codeType = it
        }

        findViewById<ImageView>(R.id.capture_btn_switch).apply {

            setOnClickListener(this@ScannerActivity)

        }

        findViewById<ImageView>(R.id.capture_close).apply {

            setOnClickListener(this@ScannerActivity)

        }

        findViewById<ImageView>(R.id.capture_btn_pic).apply {

            setOnClickListener(this@ScannerActivity)

        }

    }

    override fun onDestroy() {
        // Shut down here rather than in onPause, because onPause only cancels it and onResume
        // starts it again.
        inactivityTimer.shutdown()
        super.onDestroy()
    }

    /**
     * Volume keys zoom the camera and return true so the system volume does not change; camera and
     * focus keys are consumed with no action; back returns the same empty result as the close
     * button.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        return when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                cameraManager!!.zoomOut()
                true
            }
            KeyEvent.KEYCODE_VOLUME_UP -> {
                cameraManager!!.zoomIn()
                true
            }
            KeyEvent.KEYCODE_CAMERA, KeyEvent.KEYCODE_FOCUS -> true
            KeyEvent.KEYCODE_BACK -> {
                setResult(Activity.RESULT_OK, Intent().putExtra("Result", ""))
                finish()

                true
            }
            else -> super.onKeyDown(keyCode, event)
        }

    }

    override fun onPause() {
        // The decode handler quits first so no frame is decoded while the camera below is closing.
        if (captureHandler != null) {
            captureHandler!!.quit()
            captureHandler = null
        }
        inactivityTimer.cancel()
        ambientLight!!.stop()
        beepManager!!.pause()
        cameraManager!!.close()

        // Without a surface the callback added in onResume is removed, since the next onResume
        // adds it again.
        if (!hasSurface) {
            val surfaceView =
                findViewById<SurfaceView>(R.id.preview_view)
            val surfaceHolder = surfaceView.holder
            surfaceHolder.removeCallback(this)
        }
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only a grant for request 300001 opens the picker; a denial or any other request code
        // shows the settings dialog.
        if (requestCode == 300001 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(intent, 300)
        } else {

            permissionDialog = CustomDialog(
                this,
                object : CustomDialog.ButtonClickListener {
                    override fun onSure() {
                        permissionDialog?.dismiss()

                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)

                        // Opens this app's own details page so the user can grant storage access
                        // by hand.
                        val uri = Uri.fromParts("package", packageName, null)
                        intent.data = uri

                        startActivity(intent)

                    }

                    override fun onCancel() {
                        permissionDialog?.dismiss()
                    }

                }, "权限设置",
                "您已拒绝存储权限，是否手动授权权限？", "确定", getString(R.string.str_cancel)
            )

            permissionDialog?.show()


        }

    }

    override fun onResume() {
        super.onResume()
        // A new CameraManager each resume, which is why the old handler bound to the previous one
        // is cleared below.
        cameraManager = CameraManager(application)

        viewfinderView = findViewById<ViewfinderView>(R.id.viewfinder_view)
        viewfinderView!!.setCameraManager(cameraManager)


        // Cleared so that initCamera builds a handler for this new camera.
        captureHandler = null


        val surfaceView = findViewById<SurfaceView>(R.id.preview_view)
        val surfaceHolder = surfaceView.holder
        if (hasSurface) { // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder)
        } else { // Install the callback and wait for surfaceCreated() to init the camera.
            // Push buffers are needed for a camera preview on old Android versions; newer versions
            // ignore the call.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
            surfaceHolder.addCallback(this)
        }


        beepManager!!.updatePrefs()
        ambientLight!!.start(cameraManager)
        inactivityTimer.start()

        decodeFormats = null
        characterSet = null
    }

    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int
    ) {

    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // The guard keeps a repeated surfaceCreated from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true
            initCamera(holder)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        hasSurface = false
    }

    private fun showCameraErrorDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.app_name))
        builder.setMessage(getString(R.string.msg_camera_framework_bug))
        builder.setPositiveButton(R.string.button_ok, CloseListener(this));
        builder.setOnCancelListener(CloseListener(this))
        builder.show()
    }

    fun refreshViewfinder() {
        viewfinderView!!.drawViewfinder()
    }

    fun getCameraManager(): CameraManager? = cameraManager

    /**
     * Null while paused, since onPause clears the handler.
     */
    fun getHandler(): Handler? = captureHandler

    fun getViewfinderView(): ViewfinderView? = viewfinderView

    companion object {
        const val TYPE_PARSED = 0 //解析过的
        const val TYPE_RAW = 1    //原始的

        fun getParsedType() = TYPE_PARSED

        fun getRawType() = TYPE_RAW

        /**
         * Launches the scanner with codeType as "KEY_CODE_TYPE"; requestCode defaults to 200001.
         */
        fun startScan(context: Activity, codeType: Int, requestCode: Int = 200001) {

            val intent =
                Intent(context, ScannerActivity::class.java).putExtra("KEY_CODE_TYPE", codeType)

            context.startActivityForResult(intent, requestCode)
        }

        /**
         * Returns silently when data is null or "code" is empty. When requestCode equals
         * TYPE_PARSED (0), a code matching WEB_URL or counting as a network URL opens in
         * WebActivity; plain text such as "abc" fails both checks and shows an error toast.
         */
        fun handleQrResult(context: Activity, requestCode: Int, data: Intent?) {

            if (data == null) return

            val code = data.getStringExtra("code")

            if (code == null || code.isEmpty()) return

            if (requestCode == getParsedType()) {
                //二维码扫码类型

                if (Patterns.WEB_URL.matcher(code).matches() || URLUtil.isNetworkUrl(code)) {
                    Log.d("扫码结果", "扫码结果：$code")

                    WebActivity.start(context, code)
                } else {
                    Toaster.get(context)?.showToast("二维码有误", 1, 0)
                }

            }
        }

        /**
         * Turns the scanner's result intent into calls on ScanCallback: success passes a map with
         * status 0, and failure calls onFail(500, ...). requestCode is matched against TYPE_RAW
         * (1) or TYPE_PARSED (0); any other value calls neither method.
         */
        fun handleScanResult(myCallback: ScanCallback, requestCode: Int, data: Intent?) {

            if (data == null) {
                HashMap<String, Any?>().also {
                    it["status"] = 1
                    myCallback.onFail(500, "扫码失败")
                }.also {
                    return
                }

            }

            if (requestCode == getRawType()) {
                //二维码扫码类型
                val code =
                    data.getStringExtra("simpleCode")

                if (code == null) {
                    HashMap<String, Any?>().also {
                        it["status"] = 1
                        myCallback.onFail(500, "扫码失败")
                    }.also {
                        return
                    }

                } else {
                    // Optional, since byteCode can be null after a failed raw decode; when absent
                    // the map carries only simpleCode and status.
                    val byteCode = data.getStringExtra("byteCode")
                    HashMap<String, Any?>().also {

                        it["simpleCode"] = code
                        if (byteCode != null) {
                            it["byteCode"] = byteCode
                        }
                        it["status"] = 0
                        myCallback.onSuccess(it)
                    }
                }
            } else if (requestCode == getParsedType()) {
                val code = data.getStringExtra("code")

                Log.i("1036", "code:$code")

                if (code == null) {
                    HashMap<String, Any?>().also {
                        it["status"] = 1
                        myCallback.onFail(500, "扫码失败")
                    }.also {
                        return
                    }

                } else {
                    Log.i("1036", "code:$code")
                    HashMap<String, Any?>().also {

                        it["code"] = code
                        it["status"] = 0
                        myCallback.onSuccess(it)
                    }
                }

            }


        }

    }

}
