/*
 * Checks how WebActivity and the WebFragment-based tabs handle navigation, permissions, full
 * screen, statistics and login. Tests open a page and then trigger bridge calls through call().
 * Effects are read from the shadow WebView, the activity, StatisticsTracker.records, or the answer
 * the page receives. Login-dependent cases save a token with UserInfoStore before the step that
 * should react to it.
 */
package com.mitemex.yuhang.pages.web

import android.Manifest
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.mitemex.yuhang.App
import com.mitemex.yuhang.pages.login.LoginActivity
import com.mitemex.yuhang.pages.main.NewsFragment
import com.mitemex.yuhang.pages.main.ShopFragment
import lib.app.core.data.user.UserInfoStore
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import shared.mobile.core.util.tool.StatisticsTracker

class WebActivityTest : WebTestSupport() {

    @Test
    fun thePageGoesBackThroughHistoryAndBackCloses() {
        val url = server.baseUrl() + "media-h5/#/article"
        open(url)
        // The URL passed to open() is loaded unchanged, fragment included.
        assertEquals(url, shadowWebView.lastLoadedUrl)

        // the user follows a link in the page; the page's own back button goes back through it
        shadowWebView.pushEntryToHistory(url)
        shadowWebView.pushEntryToHistory(server.baseUrl() + "media-h5/#/detail")
        call("goBack")
        // goBack from the page goes back inside the web view while history remains, and the
        // activity stays open.
        assertEquals(1, shadowWebView.goBackInvocations)
        assertFalse(activity.isFinishing)

        // then EVENT_WEB_BACK for this page, no history left, so it closes
        call("goBack")
        // With no history left, the same call closes the activity instead.
        assertTrue(activity.isFinishing)

        // Back closes the page whatever its history
        open(url)
        shadowWebView.pushEntryToHistory(url)
        shadowWebView.pushEntryToHistory(server.baseUrl() + "media-h5/#/detail")
        activity.onBackPressed()
        // goBackInvocations reads 0 after the back key, so back ignores the web history and closes
        // the page directly.
        assertEquals(0, shadowWebView.goBackInvocations)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anEmptyUrlOpensNothing() {
        WebActivity.start(App.instance, "")
        // An empty URL is rejected before any intent is sent, so nothing is started.
        assertNull(shadowOf(App.instance).nextStartedActivity)
    }

    @Test
    fun theAuthenticationPageAsksForLocation() {
        open("https://smkmp.96225.com/exthtml/auth/auth-kyh.html")
        // Exactly one permission is requested on the authentication page: coarse location.
        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
            shadowOf(activity).lastRequestedPermission.requestedPermissions)
    }

    @Test
    fun fullScreenVideoTurnsLandscapeAndHidesTheStatusBar() {
        open()
        fragment.onFullScreen(View(activity))
        // Entering full screen asks only for landscape. The flag is checked after the landscape
        // configuration is delivered.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        controller.configurationChange(Configuration(activity.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE
        })
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
    }

    @Test
    fun newsAndLiveTabsLoadTheirPagesReportVisibilityAndReloadAfterLogin() {
        // A plain FragmentActivity hosts both tabs, so they are tested without the app's main
        // screen.
        val hostController = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val host = hostController.get()
        val news = NewsFragment()
        val shop = ShopFragment()
        // commitNow adds both fragments synchronously. The idle afterwards lets their child
        // WebFragments create web views and load.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, news).add(android.R.id.content, shop).commitNow()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        fun webOf(tab: androidx.fragment.app.Fragment) =
            (tab.childFragmentManager.fragments.single() as WebFragment).h5Container!!.view as android.webkit.WebView
        assertEquals(server.baseUrl() + "media-h5/#/liveStreaming", shadowOf(webOf(shop)).lastLoadedUrl)
        val newsWeb = webOf(news)
        assertEquals(server.baseUrl() + "media-h5/#/newsHome", shadowOf(newsWeb).lastLoadedUrl)

        call("gtReport", mapOf("startPage" to "1", "pageName" to "news"), newsWeb)
        // gtReport records a page entry with the map the page sent.
        assertEquals("page:{startPage=1, pageName=news}", StatisticsTracker.records.last())
        news.setUserVisibleHint(false)
        // Hiding the tab records the same page again with startPage 0.
        assertEquals("page:{startPage=0, pageName=news}", StatisticsTracker.records.last())
        call("gtStop", webView = newsWeb)
        val count = StatisticsTracker.records.size
        news.setUserVisibleHint(true)
        // After gtStop, showing the tab again records nothing more.
        assertEquals(count, StatisticsTracker.records.size)

        UserInfoStore.saveToken(loginToken())
        // A token saved while the tab was running makes the next resume reload the news page
        // exactly once.
        hostController.pause().resume()
        assertEquals(1, shadowOf(newsWeb).reloadInvocations)
        assertEquals("", App.instance.store.token)
    }

    @Test
    fun aCallNeedingLoginOpensLoginAndIsReplayedAfterLogin() {
        open()
        // getUserInfo is requested from the page without a token.
        call("request", mapOf("service" to "core", "api" to "user/getUserInfo", "data" to emptyMap<String, Any>()))
        // The login screen is started for a result, and the wait covers the asynchronous request.
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val login = started()
        assertEquals(LoginActivity::class.java.name, login.intent.component!!.className)
        assertEquals(WebActivity.CODE, login.requestCode)
        // No answer goes to the page while login is pending; the call is held.
        assertNull(answer())

        UserInfoStore.saveToken(loginToken())
        // Result code 1 comes after a saved token. Once it arrives, the held call is sent again.
        shadowOf(activity).receiveResult(login.intent, 1, null)
        val result = awaitAnswer()
        assertEquals(0, result.get("code").asInt)
        // The page gets the server's whole answer under data, so the user's name sits at
        // data.data.userName.
        assertEquals("张三", result.getAsJsonObject("data").getAsJsonObject("data").get("userName").asString)
    }
}
