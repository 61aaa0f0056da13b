package com.mitemex.yuhang.pages.web

import android.app.Activity
import com.google.gson.Gson
import com.luck.picture.lib.tools.DoubleUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mitemex.yuhang.App
import com.mitemex.yuhang.AppTestBase
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowWebView
import sdk.h5.container.bridge.H5JsBridge
import java.util.Base64

/** Opens pages in WebActivity and plays the page's side of the JS bridge. */
abstract class WebTestSupport : AppTestBase() {
    lateinit var controller: ActivityController<WebActivity>
    val activity: WebActivity get() = controller.get()
    val fragment get() = activity.supportFragmentManager.fragments.single() as WebFragment
    val webView get() = fragment.h5Container!!.view as android.webkit.WebView
    val shadowWebView: ShadowWebView get() = shadowOf(webView)

    /** PictureSelector ignores an open within 800 ms of the last (a double-tap guard); tests open it once each. */
    @Before
    fun resetPickerTapGuard() =
        DoubleUtils::class.java.getDeclaredField("lastClickTime").run { isAccessible = true; setLong(null, 0L) }

    fun open(url: String = server.baseUrl() + "media-h5/#/article", bean: ShareBean? = null): WebActivity {
        controller = Robolectric.buildActivity(WebActivity::class.java, WebActivity.createIntent(App.instance, url, bean)).setup()
        return activity
    }

    /** Posts a message as the page does: `__core.postMessage(JSON)`. */
    fun call(apiName: String, params: Map<String, Any?> = emptyMap(), webView: android.webkit.WebView = this.webView) {
        val bridge = shadowOf(webView).getJavascriptInterface("__core") as H5JsBridge
        bridge.postMessage(Gson().toJson(mapOf("msgType" to "call", "callbackId" to "cb-$apiName", "apiName" to apiName, "params" to params)))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** The answer the page received last (the `params` of the callback message), or null. */
    fun answer(webView: android.webkit.WebView = this.webView): JsonObject? {
        val js = shadowOf(webView).lastEvaluatedJavascript ?: return null
        val message = JsonParser.parseString(js.substringAfter("__core_onMessage(").removeSuffix(")")).asJsonObject
        return message.getAsJsonObject("params")
    }

    fun awaitAnswer(): JsonObject {
        waitUntil { answer() != null }
        return answer()!!
    }

    /** Logs a seeded user in on the stand-in and returns the token. */
    fun loginToken(): String {
        val enc = { s: String -> Base64.getEncoder().encodeToString(s.toByteArray()) }
        val body = Gson().toJson(mapOf("service" to "core", "api" to "qLogin/loginByPwd",
            "data" to mapOf("mobilePhone" to enc("13800000001"), "password" to enc("abc12345"))))
        val request = Request.Builder().url(server.baseUrl() + "gateway")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use {
            return JsonParser.parseString(it.body!!.string()).asJsonObject.get("data").asString
        }
    }

    fun started(a: Activity = activity) = shadowOf(a).nextStartedActivityForResult
}
