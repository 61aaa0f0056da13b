/*
 * Drives MainActivity in Robolectric and covers several behaviours: the bottom tab bar built from
 * the server's tab list or from built-in tabs, the mine tab that needs a login, a logout that
 * sends the pager back to tab 0, the title bar's search, message and scan buttons, and the camera
 * permission flow. It also covers the long-pressed centre code button with its real-name detour,
 * the forwarding of a start intent to another screen, and the version check with its APK download.
 * The helpers reach into EasyNavigationBar by child position: child 0 is the title bar and the
 * last child holds the tab row. Most tests call MainActivity.setTabList(null) before building, so
 * the built-in tabs are used. Tests that need a user call login(), which signs in through the
 * app's own API client and stores the token.
 */
package com.mitemex.yuhang.pages.main

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.library.dialog.UpdateDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.library.service.DownloadService
import com.mitemex.yuhang.App
import com.mitemex.yuhang.AppTestBase
import com.mitemex.yuhang.R
import com.mitemex.yuhang.common.network.ApiTrueClient
import com.mitemex.yuhang.pages.launch.WelcomeActivity
import com.mitemex.yuhang.pages.login.LoginActivity
import com.mitemex.yuhang.pages.main.bean.VersionCheck
import com.mitemex.yuhang.pages.mine.activity.MessageCenterActivity
import com.mitemex.yuhang.pages.realname.RealNameCardActivity
import com.mitemex.yuhang.pages.search.SearchActivity
import com.mitemex.yuhang.pages.web.WebActivity
import com.mitemex.yuhang.widgets.easynavigation.view.EasyNavigationBar
import lib.app.core.common.net.RequestBodyBuilder
import lib.app.core.data.user.UserInfoStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import shared.mobile.core.util.tool.AndroidVersion
import shared.mobile.core.util.tool.KeyValueStore
import shared.mobile.core.util.tool.StatisticsTracker
import java.io.File

class MainActivityTest : AppTestBase() {

    /**
     * Runs MainActivity through create, start, resume and visible. A null intent lets Robolectric
     * supply a default one. The controller is returned so that tests can pause and resume the
     * activity later.
     */
    private fun main(intent: Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    private val MainActivity.bar get() = findViewById<EasyNavigationBar>(R.id.main_navigation_bar)

    private fun EasyNavigationBar.tab(i: Int): LinearLayout {
        // The bar's last child is the row of tabs. Only LinearLayout children count as tabs, so
        // the centre code button, which codeButton() finds as the first non-LinearLayout child, is
        // skipped, and index i counts tabs alone.
        val tabs = (getChildAt(getChildCount() - 1) as LinearLayout)
        return (0 until tabs.childCount).map { tabs.getChildAt(it) }.filterIsInstance<LinearLayout>()[i]
    }

    /**
     * A tab's icon is the first child of its first child group. The casts fail if the tab layout
     * changes shape.
     */
    private fun EasyNavigationBar.icon(i: Int) = ((tab(i).getChildAt(0) as ViewGroup).getChildAt(0) as ImageView)

    /**
     * Drawables are compared by constant state, not by instance. Drawables loaded from the same
     * resource normally share one ConstantState, so a match means the built-in image is showing.
     */
    private fun drawable(res: Int) = App.instance.getDrawable(res)!!.constantState

    /**
     * Only the visibility of the bar's first child, the title bar, is read.
     */
    private fun EasyNavigationBar.titleBarShown() = getChildAt(0).visibility == View.VISIBLE

    @Test
    fun tabsComeFromTheServersTabList() {
        // The welcome screen runs first so that whatever it prepares is in place. The loop polls
        // until it starts its next screen, and that same intent is then used to open MainActivity.
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        var next: Intent? = null
        waitUntil { next = shadowOf(welcome).nextStartedActivity; next != null }
        val bar = main(next).get().bar
        // These titles are the same as the built-in ones checked in the next test, so only the
        // icon check below tells the two sources apart.
        assertEquals(listOf("首页", "融媒", "直播", "我的"), bar.getTitleItems().toList())
        // 图标按服务器地址加载, 不是内置图
        waitUntil { bar.icon(0).drawable != null }
        // The wait above is needed because the icon is set some time after the bar is built.
        // Reading constantState from a still-null drawable would throw.
        assertNotEquals(drawable(R.drawable.app_tab_home_unselect), bar.icon(0).drawable.constantState)
    }

    @Test
    fun withoutFourServerTabsTheBuiltInTabsShow() {
        // The tab list is set on the class rather than on one activity, so each test resets it
        // before building.
        MainActivity.setTabList(null)
        val bar = main().get().bar
        assertEquals(listOf("首页", "融媒", "直播", "我的"), bar.getTitleItems().toList())
        // Tab 0 shows its unselected icon because the start page is tab 2, whose icon is checked
        // below as the selected variant.
        assertEquals(drawable(R.drawable.app_tab_home_unselect), bar.icon(0).drawable.constantState)
        // 起始页为第三个tab (直播)
        assertEquals(2, bar.viewPager.currentItem)
        assertEquals(drawable(R.drawable.app_tab_news_select), bar.icon(2).drawable.constantState)
        // 中间按钮 "一码通"
        assertTrue(textsOf(bar).contains("一码通"))
    }

    /**
     * Collects the text of every TextView under view, depth first. Leaf views that are not
     * TextViews add nothing.
     */
    private fun textsOf(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Logs in by calling the login API directly, then stores the returned token. blockingFirst
     * makes the call finish before the test goes on, and data!! fails the test on an empty answer.
     */
    private fun login() {
        // NO_WRAP keeps the encoded value on one line, with no line break added.
        fun b64(s: String) = Base64.encodeToString(s.toByteArray(), Base64.NO_WRAP)
        val body = mapOf("service" to "core", "api" to "qLogin/loginByPwd",
            "data" to mapOf("mobilePhone" to b64("13800000001"), "password" to b64("abc12345")))
        UserInfoStore.saveToken(ApiTrueClient.instance.service.request(RequestBodyBuilder.build(body)).blockingFirst().data!!)
    }

    @Test
    fun mineNeedsLoginAndLogoutReturnsHome() {
        MainActivity.setTabList(null)
        val controller = main()
        val activity = controller.get()
        val bar = activity.bar
        // The records are cleared so that the contains check below sees only this click.
        StatisticsTracker.records.clear()
        bar.tab(1).performClick()
        assertEquals(1, bar.viewPager.currentItem)
        assertTrue(StatisticsTracker.records.contains("tabClick:1,融媒"))

        // Without a user, the mine tab starts LoginActivity and the pager stays on tab 1.
        bar.tab(3).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(1, bar.viewPager.currentItem)
        login()
        // A pause and resume after login lets the activity act on the new state. It moves to the
        // mine tab that was refused, where the title bar is hidden.
        controller.pause().resume()
        assertEquals(3, bar.viewPager.currentItem)
        assertFalse(bar.titleBarShown())

        // Once the user is cleared, the next resume goes back to tab 0 and shows the title bar
        // again.
        UserInfoStore.clearUserInfo()
        controller.pause().resume()
        assertEquals(0, bar.viewPager.currentItem)
        assertTrue(bar.titleBarShown())
    }

    @Test
    fun titleBarButtonsAndALogoutSeenInAChildScreen() {
        MainActivity.setTabList(null)
        val activity = main().get()
        val bar = activity.bar
        // Title bar children are reached by position: 0 is search, 1 is messages and 2 is scan.
        val titleBar = bar.getChildAt(0) as ViewGroup
        titleBar.getChildAt(0).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The camera permission is granted first, so the scan button starts the scanner at once
        // instead of asking.
        shadowOf(App.instance).grantPermissions(Manifest.permission.CAMERA)
        titleBar.getChildAt(2).performClick()
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ScannerActivity::class.java.name, scan.intent.component!!.className)
        // 子页面中退出登录: 回到扫码结果后回首页, 只一次
        KeyValueStore.putString("isLagout", "true")
        // receiveResult delivers a result for the scan intent started above, which is how the
        // activity's result handling is reached.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, null)
        assertEquals(0, bar.viewPager.currentItem)
        assertEquals("", KeyValueStore.getString("isLagout"))
    }

    @Test
    fun scanAsksForTheCameraThenOpensTheScannerOrOffersSettings() {
        MainActivity.setTabList(null)
        val activity = main().get()
        (activity.bar.getChildAt(0) as ViewGroup).getChildAt(2).performClick()
        // Without the camera permission, the scan click asks for it with request code 300001. The
        // same code is fed back with a denial, which shows a dialog.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(300001, asked.requestCode)
        activity.onRequestPermissionsResult(300001, asked.requestedPermissions, intArrayOf(android.content.pm.PackageManager.PERMISSION_DENIED))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Confirming the dialog opens the system's application details settings screen.
        dialog.findViewById<View>(R.id.sureText).performClick()
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // A later grant for the same request starts the scanner for a result, with request code
        // 200001.
        activity.onRequestPermissionsResult(300001, asked.requestedPermissions, intArrayOf(android.content.pm.PackageManager.PERMISSION_GRANTED))
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ScannerActivity::class.java.name to 200001, scan.intent.component!!.className to scan.requestCode)
    }

    /**
     * The centre code button is the first child of the tab row that is not a LinearLayout, which
     * is exactly the child tab() skips.
     */
    private fun EasyNavigationBar.codeButton(): View =
        (getChildAt(childCount - 1) as ViewGroup).let { t -> (0 until t.childCount).map(t::getChildAt).first { it !is LinearLayout } }

    /**
     * Each call takes one intent off Robolectric's queue of started activities. It returns null
     * when nothing was started.
     */
    private fun Activity.next() = shadowOf(this).nextStartedActivity?.component?.className

    @Test
    fun messageNeedsNoLoginAndTheLongPressedCodeNeedsLogin() {
        MainActivity.setTabList(null)
        val activity = main().get()
        (activity.bar.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        // Messages open without a login, while the long press below goes to login first.
        assertEquals(MessageCenterActivity::class.java.name, activity.next())
        StatisticsTracker.records.clear()
        // performLongClick returns true only when a long-click listener handled the event, so this
        // assert shows that one is set.
        assertTrue(activity.bar.codeButton().performLongClick())
        assertEquals(LoginActivity::class.java.name, activity.next())
        // A record in the form appClick:<id>,<name> is written even though the press was sent on
        // to login.
        assertTrue(StatisticsTracker.records.contains("appClick:999999,余杭一码通"))
    }

    @Test
    fun afterRealNameTheUserIsReloadedAndThePendingJumpRunsOnce() {
        MainActivity.setTabList(null)
        val activity = main().get()
        login()
        // 未实名: 长按一码通先去实名, 跳转挂起
        activity.bar.codeButton().performLongClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(RealNameCardActivity::class.java.name, intent.component!!.className)
        var refreshed = 0
        // The observer is bound to the activity's lifecycle and counts each REFRESH_USER_INFO
        // event it receives.
        LiveEventBus.get<String>("REFRESH_USER_INFO").observe(activity) { refreshed++ }
        // The real-name screen is built from the very intent MainActivity started, so it runs as
        // the user would reach it.
        val card = Robolectric.buildActivity(RealNameCardActivity::class.java, intent).setup().get()
        card.findViewById<EditText>(R.id.real_name_name_et).setText("张三")
        card.findViewById<EditText>(R.id.real_name_card_et).setText("330110199003071230")
        card.findViewById<View>(R.id.real_name_submit_btn).performClick()
        var web: Intent? = null
        // Submitting the form ends in MainActivity starting the pending WebActivity. It is polled
        // for because the submission waits on the server.
        waitUntil { web = shadowOf(activity).nextStartedActivity; web != null }
        assertEquals(WebActivity::class.java.name, web!!.component!!.className)
        assertEquals("https://pass.example/h5/index.html", web!!.getStringExtra(WebActivity.KEY_URL))
        // After the jump, the user was refreshed once, now has auth level 3 and the entered ID
        // number, and jumpTag is empty, so the jump cannot run twice.
        assertEquals(1, refreshed)
        assertEquals(3, UserInfoStore.getUserInfo()!!.authLevel)
        assertEquals("330110199003071230", UserInfoStore.getUserInfo()!!.idCard)
        assertEquals("", App.instance.jumpTag)
        // 再次实名事件只刷新, 不再跳转
        LiveEventBus.get<String>("REAL_NAME_ADOPT").post("")
        // The null check below shows that this second event started nothing new.
        waitUntil { refreshed == 2 }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun startForwardsOnceToTheTargetWithItsSimpleExtras() {
        val url = server.baseUrl() + "h5/page"
        // 应用里的调用方(广告页)是一个 Activity
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // start puts the target class and the bundle into an intent for MainActivity and starts it
        // from caller.
        MainActivity.start(caller, WebActivity::class.java, Bundle().apply {
            putString("KEY_URL", url)
            putInt("n", 5)
            putStringArrayList("list", arrayListOf("x"))
        })
        val intent = shadowOf(caller).nextStartedActivity
        // MainActivity opened with that intent goes straight on to WebActivity.
        val activity = main(intent).get()
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals(url, web.getStringExtra("KEY_URL"))
        assertEquals(5, web.getIntExtra("n", 0))
        // String and int extras are copied, but a string list extra is dropped.
        assertFalse(web.hasExtra("list"))
        // 同一个intent再次打开主页面时不再转发
        val again = main(intent).get()
        // The same intent used again forwards nothing.
        assertNull(shadowOf(again).nextStartedActivity)
    }

    @Test
    fun aNewerVersionIsOfferedAndDownloaded() {
        MainActivity.setTabList(null)
        // Building the activity sets off the version check. The dialog text below shows that the
        // server offers 1.1.0.
        main()
        waitUntil { ShadowDialog.getShownDialogs().any { it is UpdateDialog } }
        // single() fails if more than one update dialog is showing.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<UpdateDialog>().single()
        assertTrue(textsOf(dialog.window!!.decorView).contains("发现新版本 1.1.0"))
        // Pressing update dismisses the dialog and starts DownloadService.
        dialog.updateButton.performClick()
        assertFalse(dialog.isShowing)

        val start = shadowOf(App.instance).nextStartedService
        assertEquals(DownloadService::class.java.name, start.component!!.className)
        // Robolectric only records started services, so the service is created and started by
        // hand, with no flags and start id 1.
        Robolectric.buildService(DownloadService::class.java, start).create().startCommand(0, 1)
        // The APK is saved in the external cache directory under a name that carries the version.
        val apk = File(App.instance.externalCacheDir, "yuhang-1.1.0.apk")
        val notifications = shadowOf(App.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitUntil { apk.exists() && notifications.allNotifications.any { shadowOf(it).contentText == "下载完成" } }
        // An APK is a ZIP file, so its first two bytes must be the ZIP signature "PK".
        assertEquals("PK", String(apk.readBytes().copyOf(2)))
        // 下载完成后打开系统安装器, 点击通知再次打开
        var install: Intent? = null
        // The installer intent appears only after the download has finished, so it is polled for.
        waitUntil { install = install ?: shadowOf(App.instance).nextStartedActivity; install != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The APK is shared through a content URI with read permission granted. Reading that URI
        // gives back the same bytes as the file.
        assertEquals("content", install!!.data!!.scheme)
        assertTrue(install!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertTrue(apk.readBytes().contentEquals(App.instance.contentResolver.openInputStream(install!!.data!!)!!.use { it.readBytes() }))
        val done = notifications.allNotifications.single { shadowOf(it).contentText == "下载完成" }
        // The completion notification's tap intent carries the same URI, so tapping it opens the
        // installer again.
        assertEquals(install!!.data, shadowOf(done.contentIntent).savedIntent.data)
    }

    @Test
    fun noUpdateWhenTheAppIsCurrent() {
        MainActivity.setTabList(null)
        // Setting the installed versionName to 1.1.0 makes the app match the server's version.
        val info = shadowOf(App.instance.packageManager).getInternalMutablePackageInfo(App.instance.packageName)
        info.versionName = "1.1.0"
        // A blank VersionCheck is stored first so the wait can tell when the check replaces it.
        // The comparison is by identity because a new object must arrive.
        val before = VersionCheck()
        AndroidVersion.update(before)
        main()
        waitUntil { AndroidVersion.current() !== before }
        // The new result has isUpdate "0", and no update dialog was shown.
        assertEquals("0", AndroidVersion.current()!!.isUpdate)
        assertTrue(ShadowDialog.getShownDialogs().none { it is UpdateDialog })
    }
}
