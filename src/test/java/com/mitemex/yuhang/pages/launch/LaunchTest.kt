/*
 * Covers the launch path from WelcomeActivity: the consent dialog, the splash call, gray mode, and
 * AdvertisementActivity's timed and skippable adverts. launch starts WelcomeActivity with a
 * launcher intent. nextScreen polls the started intents, because the next screen is picked only
 * after the splash reply. adverts saves a splash list to KeyValueStore and builds
 * AdvertisementActivity directly; ad builds entries whose image URL points at the test server.
 * Consent lives under App.KEY_CONSENT: "" before agreeing, "1" after.
 */
package com.mitemex.yuhang.pages.launch

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.yuhang.App
import com.mitemex.yuhang.AppTestBase
import com.mitemex.yuhang.R
import com.mitemex.yuhang.pages.main.MainActivity
import com.mitemex.yuhang.pages.main.bean.SplashBean
import com.mitemex.yuhang.pages.main.bean.SplashListBean
import com.mitemex.yuhang.widgets.dialog.PrivateDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowChoreographer
import shared.mobile.core.util.tool.KeyValueStore
import java.time.Duration

class LaunchTest : AppTestBase() {

    private fun launch(): WelcomeActivity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(App.instance, WelcomeActivity::class.java)
        return Robolectric.buildActivity(WelcomeActivity::class.java, intent).setup().get()
    }

    /** The screen the launch ends on (waits for the splash answer). */
    private fun nextScreen(activity: WelcomeActivity): Intent {
        var next: Intent? = null
        // The intent is assigned inside the lambda so the poll can both fetch it and report
        // whether one exists.
        waitUntil { next = shadowOf(activity).nextStartedActivity; next != null }
        return next!!
    }

    @Test
    fun firstLaunchAgreeStoresConsentAndOpensTheMainScreen() {
        // Empty consent makes WelcomeActivity show the privacy dialog.
        KeyValueStore.putString(App.KEY_CONSENT, "")
        val activity = launch()
        val dialog = ShadowDialog.getLatestDialog() as PrivateDialog
        assertTrue(dialog.isShowing)
        // 协议链接打开用户协议页
        val links = (dialog.messageView.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        // The first clickable span is the user-agreement link, which should open PolicyActivity
        // with type "user".
        links[0].onClick(dialog.messageView)
        val policy = shadowOf(activity).nextStartedActivity
        assertEquals(PolicyActivity::class.java.name, policy.component!!.className)
        assertEquals("user", policy.getStringExtra("type"))

        dialog.confirmButton.performClick()
        assertEquals(MainActivity::class.java.name, nextScreen(activity).component!!.className)
        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
        assertEquals("1", KeyValueStore.getString(App.KEY_CONSENT))
        // Agreeing also stores the server's splash list, which holds one entry here.
        assertEquals("欢迎使用看余杭", KeyValueStore.getSplash().single().splashName)
    }

    @Test
    fun firstLaunchDeclineClosesAndStoresNothing() {
        KeyValueStore.putString(App.KEY_CONSENT, "")
        val activity = launch()
        (ShadowDialog.getLatestDialog() as PrivateDialog).cancelButton.performClick()
        assertTrue(activity.isFinishing)
        assertEquals("", KeyValueStore.getString(App.KEY_CONSENT))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun laterLaunchesSkipTheDialogAndShowTheAdvertsFromTheSecondOn() {
        // No dialog appears, so the first launch goes straight to MainActivity; the splash it
        // stores makes the second launch show adverts.
        val first = launch()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, nextScreen(first).component!!.className)
        val second = launch()
        assertEquals(AdvertisementActivity::class.java.name, nextScreen(second).component!!.className)
    }

    @Test
    fun grayModeStoredFromTheServerAppliesOnTheNextLaunch() {
        // With "1" stored before launch, the decor view gets a hardware layer (gray); the server's
        // reply then stores "0", so the following launch has no layer.
        KeyValueStore.putString("ashSetting", "1")
        val gray = launch()
        assertEquals(View.LAYER_TYPE_HARDWARE, gray.window.decorView.layerType)
        nextScreen(gray)
        // 服务器的设置为 "0": 下次启动不再灰色
        assertEquals("0", KeyValueStore.getString("ashSetting"))
        assertEquals(View.LAYER_TYPE_NONE, launch().window.decorView.layerType)
    }

    @Test
    fun splashErrorOpensTheMainScreen() {
        // With the server stopped the splash call fails, and the launch still moves on to
        // MainActivity.
        server.stop()
        val activity = launch()
        assertEquals(MainActivity::class.java.name, nextScreen(activity).component!!.className)
        assertTrue(activity.isFinishing)
    }

    private fun adverts(vararg items: SplashListBean): AdvertisementActivity {
        KeyValueStore.saveSplash(SplashBean().apply { splashList = items.toList() })
        return Robolectric.buildActivity(AdvertisementActivity::class.java).setup().get()
    }

    private fun ad(seconds: Int, url: String = "") = SplashListBean().apply {
        splashUrl = server.baseUrl() + "files/ad-$seconds.png"
        adTime = seconds
        redirectUrl = url
    }

    @Test
    fun eachAdvertShowsForItsSecondsThenTheMainScreen() {
        // Robolectric moves the clock one frame (15 ms) on every drawn frame: here the timers alone move it
        ShadowChoreographer.setFrameDelay(Duration.ZERO)
        val activity = adverts(ad(2), ad(1))
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        assertTrue(activity.viewBinding.tvSkip.text.matches(Regex("跳过 \\d S")))
        // The adverts last 2 s + 1 s = 3000 ms; at 2999 ms nothing has started, and one more
        // millisecond opens MainActivity.
        looper.idleFor(Duration.ofMillis(2999))
        assertNull(shadowOf(activity).nextStartedActivity)
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun skipGoesToTheNextAdvertAndAfterTheLastToTheMainScreen() {
        val activity = adverts(ad(5), ad(4))
        // The first skip moves from the 5 s advert to the 4 s one; the second skip, on the last
        // advert, opens MainActivity.
        activity.viewBinding.tvSkip.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        activity.viewBinding.tvSkip.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tappingAnAdvertWithALinkOpensItOverTheMainScreen() {
        val url = server.baseUrl() + "h5/ad"
        KeyValueStore.saveSplash(SplashBean().apply { splashList = listOf(ad(3, url)) })
        val controller = Robolectric.buildActivity(AdvertisementActivity::class.java).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.advertisement_rv)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_advert).performClick()
        val main = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The advert's redirect URL travels to MainActivity as KEY_URL inside the KEY_TWO_PARAMS
        // bundle.
        assertEquals(url, main.getBundleExtra("KEY_TWO_PARAMS")!!.getString("KEY_URL"))

        // back from the page the advert counts down again, then the main screen follows
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        controller.restart().start().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
