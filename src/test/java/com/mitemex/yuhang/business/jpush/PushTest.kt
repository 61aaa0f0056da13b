/*
 * Checks JPush routing inside the app under Robolectric, on top of AppTestBase's server and app
 * setup. It sends notification broadcasts and starts JPushTempActivity with vendor payloads. It
 * then compares the screens started, in order, with the KEY_URL each one carried. Started screens
 * are drained after every case, so each assertion sees only what that case opened.
 */
package com.mitemex.yuhang.business.jpush

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.LayoutInflater
import cn.jpush.android.api.CustomPushNotificationBuilder
import cn.jpush.android.api.JPushInterface
import com.mitemex.yuhang.App
import com.mitemex.yuhang.AppTestBase
import com.mitemex.yuhang.R
import com.mitemex.yuhang.pages.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PushTest : AppTestBase() {

    /** JPush's service hands the app a broadcast. */
    private fun broadcast(action: String, extras: Map<String, Any>) {
        // Setting the package and adding the package name as a category lets the app's receivers
        // that match that category get the broadcast.
        val intent = Intent(action).setPackage(App.instance.packageName).addCategory(App.instance.packageName)
        // Int values such as the notification id stay ints; everything else is sent as a string.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        App.instance.sendBroadcast(intent)
        // The looper is paused, so idle runs the receiver before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The screens started since the last call, in start order (bottom first): class name to KEY_URL. */
    private fun started(next: () -> Intent?): List<Pair<String, String?>> =
        generateSequence(next).map { it.component!!.className.substringAfterLast('.') to it.getStringExtra("KEY_URL") }.toList().asReversed()

    private fun opened(locKey: String, httpUrl: String) = broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, mapOf(
        JPushInterface.EXTRA_ALERT to "新消息",
        JPushInterface.EXTRA_EXTRA to """{"loc-key":"$locKey","httpUrl":"$httpUrl","pictureUrl":""}"""))

    @Test
    fun notificationOpenedRoutesByItsExtras() {
        val app = shadowOf(App.instance)
        opened("O1", "https://www.example.com/a")
        // O1 with a URL opens main, then the message centre, then the web page with that URL; S2
        // without a URL stops at the message centre; D3 skips the message centre; X4 starts
        // nothing.
        assertEquals(listOf("MainActivity" to null, "MessageCenterActivity" to null, "WebActivity" to "https://www.example.com/a"),
            started { app.nextStartedActivity })
        opened("S2", "")
        assertEquals(listOf("MainActivity" to null, "MessageCenterActivity" to null), started { app.nextStartedActivity })
        opened("D3", "https://www.example.com/d")
        assertEquals(listOf("MainActivity" to null, "WebActivity" to "https://www.example.com/d"), started { app.nextStartedActivity })
        opened("X4", "https://www.example.com/x")
        assertEquals(emptyList<Any>(), started { app.nextStartedActivity })
    }

    @Test
    fun notificationShownWithAppLayout() {
        broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, mapOf(
            JPushInterface.EXTRA_ALERT to "新消息", JPushInterface.EXTRA_NOTIFICATION_ID to 7, JPushInterface.EXTRA_EXTRA to "{}"))
        // The received broadcast leaves builder 2 as a custom builder, and the cast fails the test
        // otherwise.
        val builder = JPushInterface.getPushNotificationBuilder(2) as CustomPushNotificationBuilder
        assertEquals(R.layout.layout_push_notification, builder.layout)
        assertEquals(R.mipmap.ic_launcher, builder.layoutIconDrawable)
        // Inflating the layout proves that the icon, title and content ids the builder uses exist
        // in it.
        val view = LayoutInflater.from(App.instance).inflate(builder.layout, null)
        listOf(builder.layoutIconId, builder.layoutTitleId, builder.layoutContentId).forEach { assertNotNull(view.findViewById(it)) }
    }

    private fun landing(intent: Intent): List<Pair<String, String?>> {
        val page = Robolectric.buildActivity(JPushTempActivity::class.java, intent).setup().get()
        // The landing screen closes itself in every case tested, including those that route
        // nowhere.
        assertTrue(page.isFinishing)
        return started { shadowOf(page).nextStartedActivity }
    }

    private fun payload(locKey: String, httpUrl: String) =
        """{"msg_id":"m1","n_title":"标题","n_content":"内容","n_extras":{"loc_key":"$locKey","httpUrl":"$httpUrl"}}"""

    private fun vendor(json: String) = Intent(App.instance, JPushTempActivity::class.java).putExtra("JMessageExtra", json)

    @Test
    fun landingPageRoutesEachPayload() {
        val url = "https://www.example.com/n"
        // main screen not up yet: the app starts from the welcome screen
        assertEquals(listOf("WelcomeActivity" to null), landing(vendor(payload("N1", url))))
        // MainActivity's static resumed flag is set by reflection to act as if the main screen
        // were up; the finally block clears it so later cases see it down again.
        val mainUp = MainActivity::class.java.getDeclaredField("resumed").apply { isAccessible = true }
        mainUp.setBoolean(null, true)
        try {
            // With main up, O1 goes to main and the web page only.
            assertEquals(listOf("MainActivity" to null, "WebActivity" to url), landing(vendor(payload("O1", url))))
            // Huawei hands the payload as the intent's data
            assertEquals(listOf("MainActivity" to null, "WebActivity" to url),
                landing(Intent(App.instance, JPushTempActivity::class.java).setData(Uri.parse(payload("D1", url)))))
        } finally {
            mainUp.setBoolean(null, false)
        }
        // With main down, Q1 starts from the welcome screen, then opens the message centre and the
        // web page.
        assertEquals(listOf("WelcomeActivity" to null, "MessageCenterActivity" to null, "WebActivity" to url),
            landing(vendor(payload("Q1", url))))
        assertEquals(listOf("WelcomeActivity" to null, "MessageCenterActivity" to null), landing(vendor(payload("", ""))))
        // nothing to read
        assertEquals(emptyList<Any>(), landing(Intent(App.instance, JPushTempActivity::class.java)))
        // Text that is not JSON also opens nothing.
        assertEquals(emptyList<Any>(), landing(vendor("not json")))
    }
}
