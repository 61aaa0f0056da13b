package com.mitemex.yuhang.pages.web

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.mitemex.yuhang.App
import com.mitemex.yuhang.R
import com.mitemex.yuhang.pages.main.ScannerActivity
import lib.app.core.data.user.UserInfoStore
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shared.mobile.core.util.tool.StatisticsTracker
import java.io.File

/**
 * Covers the bridge calls a web page can make through WebFragment. These include sharing, saving
 * images, dialogs, brightness, auth codes, uploads, file choosing, QR scanning and unknown APIs.
 * Each test opens a page and issues a call, then acts as the other side: it installs a package,
 * clicks a dialog, or delivers a result or a bus event. It then reads the page's answer with
 * answer() or awaitAnswer(). Code 0 is success. Shown failures answer 500, or 404 for an unknown
 * API.
 */
class WebBridgeTest : WebTestSupport() {
    /**
     * Built on each call, so server.baseUrl() is read inside the running test rather than when the
     * test object is constructed.
     */
    private val article = { mapOf(
        "shareUrl" to server.baseUrl() + "media-h5/#/article", "shareTitle" to "余杭新闻",
        "sharePictureUrl" to server.baseUrl() + "files/cover.png", "shareDesc" to "来自看余杭客户端") }

    /**
     * Registers the package with Robolectric's package manager, so the app's checks for installed
     * apps find it.
     */
    private fun install(pkg: String) =
        shadowOf(App.instance.packageManager).installPackage(PackageInfo().apply { packageName = pkg })

    @Test
    fun shareToWeChatWhenAbsentAndWhenPresent() {
        // an article opened with its share info; the page's share button shows the share panel
        open(bean = ShareBean.fromMap(LinkedHashMap(article())))
        call("share")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.one).performClick()
        // Without WeChat installed, the share toasts and the page is answered with 500.
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast())
        assertEquals(500, awaitAnswer().get("code").asInt)

        install("com.tencent.mm")
        call("setShareInfo", mapOf("EventName" to "新闻分享"))
        call("shareWechatTimeline", article())
        // shareWechatTimeline sets shareType 2. The wait covers that step when it does not run
        // synchronously.
        waitUntil { fragment.shareType == 2 }
        assertEquals("com.tencent.mm", shadowOf(App.instance).nextStartedActivity.component!!.packageName)
        // WeChat (the host) answers through WXEntryActivity
        LiveEventBus.get("WX_SHARE", String::class.java).post("succeed")
        // Idling delivers the bus event to the fragment on the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(0, answer()!!.get("code").asInt)
        // The statistic joins the share type and the event name from setShareInfo: 2 and 新闻分享.
        assertEquals("share:2,新闻分享", StatisticsTracker.records.last())
    }

    @Test
    fun weiboImageShareIsAnsweredWithWeibosResult() {
        install("com.sina.weibo")
        open()
        call("shareImageWeibo", mapOf("imageUrl" to server.baseUrl() + "files/poster.png"))
        // peekNextStartedActivity does not remove the intent, so the wait can poll it repeatedly.
        waitUntil { shadowOf(App.instance).peekNextStartedActivity()?.`package` == "com.sina.weibo" }
        // No answer is sent until Weibo reports back.
        assertNull(answer())
        // Weibo's answer comes back as an activity result
        fragment.onActivityResult(1, Activity.RESULT_OK, Intent().putExtra("_weibo_resp_errcode", 0))
        assertEquals(0, awaitAnswer().get("code").asInt)
    }

    @Test
    fun imageIsSavedToTheAlbumThenSharedAndAnsweredOnReturn() {
        open()
        // no image: nothing is saved and the page hears an error
        call("saveImage")
        assertEquals(500, awaitAnswer().get("code").asInt)
        // A missing imageUrl fails before any save, so no toast is shown.
        assertNull(ShadowToast.getTextOfLatestToast())
        call("saveImage", mapOf("imageUrl" to server.baseUrl() + "files/poster.png"))
        // The toast shows the content Uri the image was saved under.
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("已保存相册:content://") == true }
        assertEquals(0, answer()!!.get("code").asInt)

        call("shareImage", mapOf("imageUrl" to server.baseUrl() + "files/poster.png"))
        waitUntil { shadowOf(activity).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        // The chooser wraps the real send intent. The image is attached as a content Uri in
        // EXTRA_STREAM.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java).toString().startsWith("content://"))
        // The answer is checked after pause and resume, the return from the chooser.
        controller.pause().resume()
        assertEquals(0, answer()!!.get("code").asInt)
    }

    @Test
    fun twoButtonDialogAnswersWhichButton() {
        open()
        call("showDialog", mapOf("title" to "提示", "content" to "确定删除?", "rightText" to "删除"))
        val dialog = ShadowDialog.getLatestDialog()
        // rightText becomes the label of the confirm button.
        assertEquals("删除", dialog.findViewById<TextView>(R.id.sureText).text.toString())
        dialog.findViewById<TextView>(R.id.sureText).performClick()
        // Pressing that button answers rightButtonClick true.
        assertTrue(awaitAnswer().getAsJsonObject("data").get("rightButtonClick").asBoolean)
    }

    @Test
    fun brightnessIsSetAndResetWhenThePageComesBack() {
        open()
        call("setBrightness", mapOf("percent" to 30, "autoReset" to true))
        // percent 30 is applied as a window brightness of 0.3.
        assertEquals(0.3f, activity.window.attributes.screenBrightness, 0.001f)
        controller.pause().resume()
        // With autoReset true, resuming returns the window to the system brightness.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.window.attributes.screenBrightness)
    }

    @Test
    fun authCodeIsFetchedForTheLoggedInUser() {
        // The token is saved before open(), so the page starts as logged in.
        UserInfoStore.saveToken(loginToken())
        open()
        call("getAuthCode")
        assertTrue(awaitAnswer().getAsJsonObject("data").get("authCode").asString.isNotEmpty())
    }

    @Test
    fun pickedImageIsUploadedAndItsUrlAnswered() {
        open()
        call("uploadImage")
        // uploadImage offers album or camera; the album is chosen here.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_album).performClick()
        val file = File.createTempFile("photo", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // the picker (PictureSelector's screen) hands back the chosen photo
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { realPath = file.path }))
        val url = awaitAnswer().getAsJsonObject("data").get("imgurl").asString
        // Fetching the answered URL returns the three uploaded bytes, proving the image went
        // through the upload.
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
            assertArrayEquals(byteArrayOf(1, 2, 3), it.body!!.bytes())
        }
    }

    @Test
    fun fileInputGetsThePickedVideos() {
        open()
        var received: Array<Uri>? = null
        // The web page asks for video files. The callback keeps the Uris the fragment hands back.
        shadowWebView.webChromeClient!!.onShowFileChooser(webView, { received = it }, object : android.webkit.WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("video/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent()
        })
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { realPath = "/sdcard/v.mp4" }))
        // The picked path comes back as a file Uri.
        assertArrayEquals(arrayOf(Uri.fromFile(File("/sdcard/v.mp4"))), received)
    }

    @Test
    fun scannedCodeIsAnsweredAndAClosedScannerIsAnError() {
        open()
        call("scanQRCode", mapOf("type" to ScannerActivity.TYPE_PARSED))
        val scan = started()
        assertEquals(ScannerActivity::class.java.name, scan.intent.component!!.className)
        // The scanner's result code TYPE_PARSED, together with a "code" extra, is answered back as
        // data.code.
        shadowOf(activity).receiveResult(scan.intent, ScannerActivity.TYPE_PARSED, Intent().putExtra("code", "YH-001"))
        assertEquals("YH-001", awaitAnswer().getAsJsonObject("data").get("code").asString)

        // the scanner's × answers RESULT_OK with no code
        call("scanQRCode", mapOf("type" to ScannerActivity.TYPE_PARSED))
        // RESULT_OK with an empty Result and no code counts as a cancelled scan.
        shadowOf(activity).receiveResult(started().intent, Activity.RESULT_OK, Intent().putExtra("Result", ""))
        // The wait covers the answer arriving asynchronously; the message is checked only after
        // code 500 appears.
        waitUntil { answer()!!.get("code").asInt == 500 }
        assertEquals("取消扫码", answer()!!.get("message").asString)
    }

    @Test
    fun unknownApiIsAnsweredWithAnError() {
        open()
        call("noSuchApi")
        // An API name the bridge does not know is answered with 404.
        assertEquals(404, awaitAnswer().get("code").asInt)
    }
}
