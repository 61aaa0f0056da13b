/*
 * Hosts the app's main screen: a bottom navigation bar with four fragment pages, plus one-time
 * startup work (version check, splash data fetch, camera-permission handling, double-back exit).
 * Tab labels and icons come from the companion's tabList when it holds exactly four entries;
 * otherwise a built-in set is used. start() lets other code open a second activity on top of
 * MainActivity. The target class goes into both the intent and the shared pendingTarget, and
 * initWindow forwards only when the two match. While forwarding is set, initActivity and most of
 * onResume are skipped, and onRestart clears the flag and reruns initActivity.
 */
package com.mitemex.yuhang.pages.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.mitemex.base.BaseActivity
import com.mitemex.yuhang.App
import com.mitemex.yuhang.R
import com.mitemex.yuhang.common.network.ApiResponse
import com.mitemex.yuhang.common.network.ApiTrueClient
import com.mitemex.yuhang.common.network.ResponseWrapper
import com.mitemex.yuhang.common.utils.ToastTool
import com.mitemex.yuhang.pages.home.HomeFragment
import com.mitemex.yuhang.pages.login.LoginActivity
import com.mitemex.yuhang.pages.login.bean.UserInfoBean
import com.mitemex.yuhang.pages.main.bean.SplashBean
import com.mitemex.yuhang.pages.main.bean.TabListBean
import com.mitemex.yuhang.pages.main.bean.VersionCheck
import com.mitemex.yuhang.pages.mine.fragment.MineFragment
import com.mitemex.yuhang.pages.search.SearchActivity
import com.mitemex.yuhang.widgets.dialog.CustomDialog
import com.mitemex.yuhang.widgets.easynavigation.view.EasyNavigationBar
import com.jeremyliao.liveeventbus.LiveEventBus

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import lib.app.core.common.net.RequestBodyBuilder
import lib.app.core.common.net.SchedulerProvider
import lib.app.core.common.util.StatusBarHelper
import lib.app.core.data.remote.AppService
import lib.app.core.data.user.UserInfoStore
import org.jetbrains.anko.dimen
import shared.mobile.core.stats.event.Analytics
import shared.mobile.core.util.helper.AppUtils
import shared.mobile.core.util.helper.RouteHelper
import shared.mobile.core.util.tool.AndroidVersion
import shared.mobile.core.util.tool.AppInfo
import shared.mobile.core.util.tool.DialogHelper
import shared.mobile.core.util.tool.KeyValueStore
import shared.mobile.core.util.tool.StatisticsTracker

import java.io.File
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask
import kotlin.system.exitProcess

class MainActivity : BaseActivity() {

    /**
     * These values are process-wide and shared by every MainActivity instance, so they outlive any
     * single activity and can be set before one exists.
     */
    companion object {

        /**
         * Only applyTabConfig reads this. A list of exactly four entries switches the bar to URL
         * icons; null or any other size, such as three entries, falls back to the built-in tabs.
         */
        private var tabList: List<TabListBean>? = null
        /**
         * Set to true in onResume once the activity is not forwarding; nothing in this class sets
         * it back to false.
         */
        private var resumed = false

        //通过start()请求打开的第二个页面
        private var pendingTarget: Class<*>? = null

        fun isResumed(): Boolean {
            return resumed
        }

        //设置Tab列表
        fun setTabList(list: List<TabListBean>?) {
            // Only stores the list. It affects the bar the next time initTabs runs applyTabConfig,
            // so it must be called before initView to apply to a new activity.
            tabList = list
        }

        /**
         * Puts the flag, the target class and the optional bundle into the intent, then records
         * cls as pendingTarget. If start(ctx, A) and then start(ctx, B) run before the first
         * activity's initWindow, that activity sees A != B and does not forward.
         */
        fun start(context: Context, cls: Class<*>, bundle: Bundle?) {
            val first = Intent(context, MainActivity::class.java)
            first.putExtra("KEY_TWO", true)
            first.putExtra("KEY_TWO_CLS", cls)
            if (bundle != null) {
                first.putExtra("KEY_TWO_PARAMS", bundle)
            }
            // Set before startActivity so the value is already in place when the new instance
            // reads it in initWindow.
            pendingTarget = cls
            context.startActivity(first)

        }
    }

    /**
     * Index of the last tab passed to onTabSelectEvent. Tab 1 drives news visibility in onStop and
     * setNewsVisible, and tab 3 drives the login fallback in onResume.
     */
    private var currentTab = 0

    /**
     * Empty until initTabs runs. setNewsVisible indexes it with currentTab, so its order must
     * match the tab order.
     */
    private var fragments: List<Fragment> = emptyList()

    /**
     * Set when the Mine tab redirects to login, and consumed by the next onResume to decide
     * whether to open tab 3.
     */
    private var pendingLogin = false

    //双击返回键退出常量
    private var backPressCount = 0

    /**
     * Replaced every time onRequestPermissionsResult shows the denial dialog; both dialog buttons
     * dismiss the current one.
     */
    private var permissionDialog: CustomDialog? = null

    /**
     * Each access calls findViewById again; the view is not cached in a field.
     */
    private val main_navigation_bar: EasyNavigationBar
        get() = findViewById(R.id.main_navigation_bar)

    override fun initLayoutId(): Int {
        return R.layout.activity_main
    }

    //是否已跳转到第二个页面
    private var forwarding = false

    /**
     * Request code 200001 matches the startActivityForResult call in onRequestPermissionsResult,
     * so those scan results are handed to ScannerActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200001) {
            //二维码扫描结果
            ScannerActivity.handleQrResult(this, resultCode, data)
        }

        // Runs for every request code. When the stored flag is exactly "true", the bar goes back
        // to tab 0 and the flag is cleared, so later results do not switch tabs again.
        if (!TextUtils.isEmpty(KeyValueStore.getString("isLagout")) && KeyValueStore.getString("isLagout") == "true") {
            main_navigation_bar.switchTab(0, false)
            KeyValueStore.putString("isLagout", "")

        }
    }

    /**
     * Skips the base initialisation while a second page opened by start() is in front; onRestart
     * calls this again once forwarding is cleared.
     */
    override fun initActivity() {
        if (forwarding) {
            Log.d("MAIN", "onResume: 重新加载")
            return
        }
        super.initActivity()
    }

    override fun initWindow() {
        super.initWindow()
        //判断是否需要进入第二个页面
        val isStartTwo = intent.getBooleanExtra("KEY_TWO", false)
        if (isStartTwo) {
            val key = intent.getSerializableExtra("KEY_TWO_CLS")
            // All three checks must pass: the extra exists, it is a Class, and it equals
            // pendingTarget. Clearing pendingTarget means that if the same intent is read again
            // (for example after recreation), it no longer matches and does not forward a second
            // time.
            if (key != null && key is Class<*> && key == pendingTarget) {
                pendingTarget = null
                val intent = Intent(this, key)
                val params = this.intent.getBundleExtra("KEY_TWO_PARAMS")
                // The bundle is copied entry by entry, and only Int, Float, String, Double,
                // Boolean, Char and Long values are carried over. For a bundle {id=5,
                // tags=ArrayList}, the second page receives only id.
                if (params != null) {
                    //有需要传递的参数
                    val set = params.keySet()
                    for (item in set) {
                        val obj = params[item]
                        //判断对应类型
                        if (obj is Int) {
                            intent.putExtra(item, obj)
                        } else if (obj is Float) {
                            intent.putExtra(item, obj)
                        } else if (obj is String) {
                            intent.putExtra(item, obj)
                        } else if (obj is Double) {
                            intent.putExtra(item, obj)
                        } else if (obj is Boolean) {
                            intent.putExtra(item, obj)
                        } else if (obj is Char) {
                            intent.putExtra(item, obj)
                        } else if (obj is Long) {
                            intent.putExtra(item, obj)
                        }
                    }
                }
                //启动第二个页面
                forwarding = true
                // forwarding is already true at this point, so this instance's onResume returns
                // early and initActivity is skipped until onRestart.
                startActivity(intent)
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Returning from the forwarded page clears the flag and runs the initialisation that
        // initActivity skipped earlier.
        if (forwarding) {
            forwarding = false
            Log.d("MAIN", "onResume: 重新加载")
            initActivity()
        }
    }


    //扫一扫
    fun onScanClick(view: View) {
        // Without camera permission, the request uses code 300001, which
        // onRequestPermissionsResult checks. With permission, scanning starts straight through
        // ScannerActivity.startScan.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                300001
            )
        } else {
            ScannerActivity.startScan(this, ScannerActivity.TYPE_PARSED)
        }
    }

    // 长按余杭一码通
    fun onYhCodeLongClick(view: View): Boolean {
        // Opens a web page through RouteHelper with autoType "3", then records the click in both
        // Analytics and StatisticsTracker. Returning true marks the long press as handled.
        RouteHelper.navigate(
            autoType = "3",
            jumpUrl = "https://pass.example/h5/index.html",
            thread =  0,
            activity = this
        )
        Analytics.onEvent("yhCode", "999999", "余杭一码通", "activeApp")
        StatisticsTracker.recordAppClick("999999", "余杭一码通")
        return true
    }

    //搜索
    fun onSearchClick(view: View) {
        SearchActivity.start(this)
    }

    //消息中心
    fun onMessageClick(view: View) {
        // Routes by an activity name string with autoType "1", not by a class reference.
        RouteHelper.navigate(
            autoType = "1",
            jumpUrl = "MessageCenterActivity",
            thread = 0,
            activity = this
        )
    }

    /**
     * Connects the bar's callbacks to this activity's handlers. initTabs calls it after build(),
     * because it reads main_navigation_bar.viewPager.
     */
    fun bindNavigation() {
        //长按一码通
        main_navigation_bar.setOnButtonLongClickListener { view -> onYhCodeLongClick(view) }
        //搜索点击事件
        main_navigation_bar.setOnSearchClickListener { view -> onSearchClick(view) }
        //消息点击事件
        main_navigation_bar.setOnMessageClickListener { view -> onMessageClick(view) }
        //扫一扫点击事件
        main_navigation_bar.setOnScanClickListener { view -> onScanClick(view) }
        //按钮点击事件
        main_navigation_bar.setOnButtonClickListener { view -> onNoopClick(view) }
        //tab切换监听
        main_navigation_bar.setOnTabClickListener(object : EasyNavigationBar.OnTabClickListener {

            override fun onTabReSelectEvent(view: View?, position: Int): Boolean {
                return false
            }

            // currentTab is updated before the login check, so it becomes 3 even when the user is
            // sent to login. This is the only path that returns true.
            override fun onTabSelectEvent(view: View?, position: Int): Boolean {
                currentTab = position
                when (position) {
                    0 -> {
                        //主页
                        main_navigation_bar.setTitleBarVisible(true) //显示顶部栏
                    }
                    // Tabs 1 and 2 are handled the same way as tab 0; only tab 3 hides the title
                    // bar.
                    1, 2 -> {
                        main_navigation_bar.setTitleBarVisible(true) //显示顶部栏
                    }
                    3 -> {
                        //我的
                        main_navigation_bar.setTitleBarVisible(false) //隐藏顶部栏

                        //判断用户是否登录，未登录则跳转到登录页面
                        if (!AppUtils.isLogin()) {
                            // Marks the redirect so the next onResume can switch to tab 3 once
                            // login has succeeded.
                            pendingLogin = true
                            LoginActivity.start(this@MainActivity)
                            return true
                        }
                    }
                }

                // Looks up the title by the same index. This line is reached only when there is no
                // login redirect, so a redirected Mine tap is not recorded.
                val tabName =
                    main_navigation_bar.getTitleItems()[position]
                //记录切换事件
                StatisticsTracker.recordTabClick(position, tabName)
                return false
            }
        })

        //viewpager切换监听
        main_navigation_bar.viewPager.setOnPageChangeListener(object :
                                                                  ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            // Keeps the bar's selected tab in step with the page shown; any exception from the bar
            // is logged and not rethrown.
            override fun onPageSelected(position: Int) {
                try {
                    //滑动到新的页面
                    main_navigation_bar.selectTab(position, false, false)
                } catch (e: Exception) {
                    Log.e("main_navigation_bar", e.message, e)
                }
            }
        })
    }
    //动态切换tab栏
    fun applyTabConfig() {
        // The local copy lets the compiler smart-cast the companion field. Each of the four
        // entries supplies a title, an unselected URL and a selected URL in the same index order.
        val tabs = tabList
        if (tabs != null && tabs.size == 4) {
            Log.i("1028", "动态执行")
            val item1 = tabs[0]
            val item2 = tabs[1]
            val item3 = tabs[2]
            val item4 = tabs[3]

            main_navigation_bar.tabTitles(
                arrayOf(item1.tabName, item2.tabName, item3.tabName, item4.tabName)
            )
            main_navigation_bar.useUrlIcons(true)
            main_navigation_bar.normalIconUrls(
                arrayOf(
                    item1.tabUnselectedUrl,
                    item2.tabUnselectedUrl,
                    item3.tabUnselectedUrl,
                    item4.tabUnselectedUrl
                )
            )
            main_navigation_bar.selectIconUrls(
                arrayOf(
                    item1.tabSelectedUrl,
                    item2.tabSelectedUrl,
                    item3.tabSelectedUrl,
                    item4.tabSelectedUrl
                )
            )
        } else {
            // The fallback order (home, media, live, mine) must stay aligned with the fragment
            // order in initTabs.
            Log.i("1028", "静态")
            //静态执行
            main_navigation_bar.tabTitles(
                arrayOf("首页", "融媒", "直播", "我的")
            )
            main_navigation_bar.normalIconItems(
                intArrayOf(
                    R.drawable.app_tab_home_unselect,
                    R.drawable.app_tab_circuit_unselect,
                    R.drawable.app_tab_news_unselect,
                    R.drawable.app_tab_my_unselect
                )
            )
            main_navigation_bar.selectIconItems(
                intArrayOf(
                    R.drawable.app_tab_home_select,
                    R.drawable.app_tab_circuit_select,
                    R.drawable.app_tab_news_select,
                    R.drawable.app_tab_my_select
                )
            )
        }
    }

    /**
     * Order matters here: tab config first, then the fragment list and bar settings, then build().
     * After that, offscreenPageLimit is set on the view pager and bindNavigation runs.
     */
    private fun initTabs() {
        applyTabConfig()
        //创建fragment类型
        fragments = listOf(
            HomeFragment(),
            NewsFragment(),
            ShopFragment(),
            MineFragment()
        )
        // Index 1 must stay NewsFragment for setNewsVisible, and index 3 must stay MineFragment
        // for the login checks in onTabSelectEvent and onResume.
        main_navigation_bar.fragmentList(fragments)
        main_navigation_bar.fragmentManager(supportFragmentManager)
        // Each size is read from a dimension resource and passed through AppUtils before it
        // reaches the bar.
        main_navigation_bar.navigationHeight(
            AppUtils.convertSize(
                this,
                dimen(R.dimen.x_us).toFloat()
            )
                .toFloat()
        )
        // Index 2 in the tab order is the page shown first.
        main_navigation_bar.startPage(2) //默认起始页
        main_navigation_bar.tabIconSize(
            AppUtils.convertHeight(
                this,
                dimen(R.dimen.y_56).toFloat()
            )
        )
        main_navigation_bar.tabTextSize(
            AppUtils.convertSize(
                this,
                dimen(R.dimen.txt_size_12).toFloat()
            )
        ) //Tab字体大小
        main_navigation_bar.normalTextColor(Color.parseColor("#333333")) //未选中字体颜色
        main_navigation_bar.selectTextColor(Color.parseColor("#E60012")) //选中字体颜色
        main_navigation_bar.normalMode(1) //未选中方式
        main_navigation_bar.centerImageRes(R.drawable.app_nav1) //按钮图片
        main_navigation_bar.centerImageWidth(0) //按钮图片宽度
        main_navigation_bar.centerIconSize(
            AppUtils.convertSize(
                this,
                dimen(R.dimen.y_40).toFloat()
            )
                .toFloat()
        ) //按钮宽高
        main_navigation_bar.centerTextSize(
            AppUtils.convertSize(
                this,
                dimen(R.dimen.txt_size_12).toFloat()
            )
        )
        main_navigation_bar.centerIconBottomMargin(
            AppUtils.convertSize(
                this,
                dimen(R.dimen.y_24).toFloat()
            )
        )
        main_navigation_bar.centerText("一码通")
        // The unread badge is attached to tab index 3, the Mine tab.
        main_navigation_bar.unreadTabIndex(3) //tab显示未读图标
        main_navigation_bar.unreadBadgeSize(12) //未读图章
        main_navigation_bar.unreadTextColor(Color.parseColor("#333333")) //未读图标字体颜色
        main_navigation_bar.unreadSelectTextColor(Color.parseColor("#333333"))
        main_navigation_bar.iconScaleType(ImageView.ScaleType.FIT_XY)
        main_navigation_bar.navigationBackground(Color.parseColor("#ffffff"))
        // Turns off swiping between pages, so page changes come from the tabs.
        main_navigation_bar.canScroll(false)
        main_navigation_bar.addAsFragment(false)


        main_navigation_bar.underlineMargin(
            AppUtils.convertSize(
                this,
                dimen(R.dimen.y10).toFloat()
            ) //字体底部到下划线距离
        )

        main_navigation_bar.build() //创建底部导航

        // With four pages, a limit of 3 keeps every other page alive, so switching tabs does not
        // destroy fragments.
        main_navigation_bar.viewPager.offscreenPageLimit = 3
        bindNavigation()

    }

    /**
     * The REAL_NAME_ADOPT observer is tied to this activity's lifecycle. The version check and
     * splash fetch both run asynchronously and do not block the view setup.
     */
    override fun initView() {
        super.initView()
        StatusBarHelper.setLightStatusBar(this, true)
        initTabs()
        LiveEventBus
            .get<String>("REAL_NAME_ADOPT")
            .observe(this) { value -> onRealNameAdopted(value) }

        //检查更新
        checkVersion()

        //获取启动页数据
        loadSplash()
    }

    // 获取启动页数据
    fun loadSplash() {
        // On success the splash data is cached in KeyValueStore and its images are preloaded. A
        // null payload does nothing, and errors are dropped by the empty handleError.
        ApiTrueClient.instance.service
            .getSplash()
            .compose(SchedulerProvider.compose())
            .subscribe(
                object : ApiResponse<SplashBean>(this) {

                    override fun onRawData(data: Any?) {
                        if (data == null) {
                            return
                        }
                        //更新缓存
                        KeyValueStore.saveSplash(data as SplashBean)

                        //预加载后续需要的启动页
                        loadSplashImages()
                    }

                    override fun handleError(apiError: ApiError) {

                    }
                })

    }

    private fun onNoopClick(view: View) {

    }

    /**
     * The posted value is ignored; any post on REAL_NAME_ADOPT triggers a user-info refresh.
     */
    private fun onRealNameAdopted(value: String) {
        //刷新用户信息
        fetchUserInfo()
    }

    /**
     * News visibility is restored before the forwarding check, so it also runs while a second page
     * is being forwarded.
     */
    override fun onResume() {
        super.onResume()
        //隐私政策，如果没同意，就关闭
        val isAgreePrivacy = KeyValueStore.getString("collectPersonalInformation")
        // Only the values "0" and "" close the screen; any other stored value lets it stay.
        if (isAgreePrivacy == "0" || isAgreePrivacy == "") {
            finish()
        }
        setNewsVisible(true)
        if (forwarding) {
            return
        }
        //修改是否显示
        resumed = true

        //判断是刚登陆
        if (pendingLogin) {
            // The flag is cleared before the login check, so each redirect is handled once
            // whatever the outcome.
            pendingLogin = false
            if (AppUtils.isLogin()) {
                //登录成功，跳转到我的页面
                main_navigation_bar.switchTab(3, false)
                //隐藏顶部栏
                main_navigation_bar.setTitleBarVisible(false)
            }
        }

        //如果是在我的页面，但没有登录，修改为首页
        if (!AppUtils.isLogin() && currentTab == 3) {
            // Covers the Mine tab being current while logged out, such as after a failed login:
            // the bar returns to the home tab and shows the title bar.
            main_navigation_bar.switchTab(0, false)
            main_navigation_bar.setTitleBarVisible(true)
        }
    }

    /**
     * Pairs with setNewsVisible(true) in onResume, so the news page is marked hidden while the
     * activity is stopped.
     */
    override fun onStop() {
        super.onStop()
        //如果是新闻页面，退出后新闻停止
        if (currentTab == 1) {
            setNewsVisible(false)
        }
    }

    //修改新闻是否显示在前台
    fun setNewsVisible(visible: Boolean) {
        // Acts only when tab 1 is current, and passes the visibility hint only when that fragment
        // is a NewsFragment. The debug log is written for tab 1 either way.
        if (currentTab == 1) {
            val current = fragments[currentTab]
            if (current is NewsFragment) {
                fragments[currentTab].setUserVisibleHint(visible)
            }
            Log.d("MainActivity", "apsNews: 需要进行埋点$visible")
        }
    }

    /**
     * 预加载启动页图
     */
    private fun loadSplashImages() {
        //预加载所有启动页
        if (KeyValueStore.getSplash() != null) {
            // Items without a splashUrl are skipped. downloadOnly fetches each file into Glide's
            // cache, and the target ignores the file, so the only effect is warming the cache.
            for (item in KeyValueStore.getSplash()) {
                val url: String? = item.splashUrl ?: continue
                Glide.with(this)
                    .downloadOnly()
                    .load(url)
                    .into(SplashImageTarget())
            }
        }
    }

    /**
     * For versionName "2.3.0" the body is built from {data={platform=android, version=2.3.0},
     * api=version/checkAppVersion, service=core}. The LinkedHashMap keeps platform before version.
     */
    @SuppressLint("CheckResult")
    fun checkVersion() {
        val params: MutableMap<String, Any> = HashMap()
        val maps: MutableMap<String, String> = LinkedHashMap()
        maps["platform"] = "android"
        maps["version"] = AppInfo.versionName()
        params["data"] = maps
        params["api"] = "version/checkAppVersion"
        params["service"] = "core"
        val apiService = ApiTrueClient.instance.create(AppService::class.java)
        val observable = apiService.checkAppVersion(RequestBodyBuilder.build(params))
        observable
            .compose(SchedulerProvider.compose())
            .subscribe(
                object :
                    ApiResponse<ResponseWrapper<VersionCheck>>(this) {

                    override fun handleError(apiError: ApiError) {
                        ToastTool.showToastInfo(this@MainActivity, apiError.errMsg)
                    }

                    override fun onSuccess(
                        code: String,
                        data: Any?
                    ) {
                        // A null payload ends quietly. Otherwise the stored version info is
                        // updated first, because DialogHelper.checkUpdate runs after it with an
                        // empty callback.
                        if (data == null) {
                            return
                        }
                        //应用版本信息
                        AndroidVersion.update(data as VersionCheck)
                        Log.i("0910", "VersionCheck:" + AndroidVersion.current())
                        DialogHelper.checkUpdate(this@MainActivity) {
                        }

                    }
                })
    }

    /**
     * 获取用户信息
     */
    @SuppressLint("CheckResult")
    fun fetchUserInfo() {
        // Sends only api and service, with no data map. On success it saves the user, posts
        // REFRESH_USER_INFO with an empty payload, then handles any pending jump.
        val params: MutableMap<String, Any> = HashMap()
        params["api"] = "user/getUserInfo"
        params["service"] = "core"
        val apiService = ApiTrueClient.instance.create(AppService::class.java)
        val observable = apiService.getUserInfo(
            RequestBodyBuilder.build(
                params
            )
        )
        observable
            .compose(SchedulerProvider.compose())
            .subscribe(
                object :
                    ApiResponse<ResponseWrapper<UserInfoBean>>(this) {
                    override fun handleError(apiError: ApiError) {
                        ToastTool.showToastInfo(this@MainActivity, apiError.errMsg)
                    }

                    override fun onSuccess(
                        code: String,
                        data: Any?
                    ) {
                        if (data == null) {
                            ToastTool.showToastInfo(this@MainActivity, "获取用户信息失败")
                            return
                        }
                        UserInfoStore.saveUserInfo(data as UserInfoBean)

                        //触发事件，用户信息获取成功
                        LiveEventBus.get<String>("REFRESH_USER_INFO").post("")
                        //获取是否需要跳转至界面
                        val jumpTag = App.instance.jumpTag
                        // jumpTag is cleared before navigating, so the jump happens once. Whenever
                        // jumpTag is non-empty, jumpBean and its autoOfApp, jumpUrl and thread
                        // must be non-null, or the !! operators throw.
                        if (!TextUtils.isEmpty(jumpTag)) {
                            App.instance.jumpTag = ""
                            val jumpBean = App.instance.jumpBean
                            RouteHelper.navigate(
                                jumpBean!!.autoOfApp!!,
                                jumpBean.jumpUrl!!,
                                jumpBean.thread!!,
                                this@MainActivity
                            )
                        }

                    }
                })
    }

    // 返回按钮双击事件
    fun setBackPressCount(count: Int) {
        // The Timer in onBackPressed calls this from its own thread to reset the count.
        this.backPressCount = count
    }

    /**
     * The post-increment compares the old count. A press at 0s shows the toast; a second press at
     * 1s hits case 1 and exits. If the second press comes at 4s instead, the timer has already
     * reset the count at 3s, so the toast shows again.
     */
    override fun onBackPressed() {
        //连续按两次返回键退出应用
        when (backPressCount++) {
            0 -> {
                ToastTool.showToastInfo(this, "再按一次，退出程序")
                //3秒后不点就重置
                Timer().schedule(object : TimerTask() {
                    override fun run() {

                        setBackPressCount(0)
                    }
                }, 3000)

            }
            1 -> {
                finish()
                // The activity is finished first, then the process is ended through both
                // killProcess and exitProcess.
                Process.killProcess(Process.myPid())
                exitProcess(0)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a granted camera request with code 300001 starts the scanner, using request code
        // 200001, which onActivityResult handles.
        if (requestCode == 300001 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //关于扫描的权限
            startActivityForResult(Intent(this, ScannerActivity::class.java), 200001)

        } else { //没有获取权限
            // Any other outcome reaches this branch. The dialog's confirm button opens this app's
            // system settings page, and cancel just dismisses it.
            val listener: CustomDialog.ButtonClickListener = object : CustomDialog.ButtonClickListener {

                override fun onSure() {
                    if (permissionDialog != null) {
                        permissionDialog?.dismiss()
                    }
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // The "package" scheme with this app's package name tells the settings screen
                    // which app's details to show.
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    startActivity(intent)
                }

                override fun onCancel() {
                    if (permissionDialog != null) {
                        permissionDialog?.dismiss()
                    }
                }

            }
            val title = "权限设置"
            val content = "您已拒绝相机权限，是否手动授权权限？"
            val positiveBtn = "确定"
            val negativeBtn = getString(R.string.str_cancel)
            // A new dialog is created on every call, replacing the earlier reference.
            permissionDialog = CustomDialog(this, listener, title, content, positiveBtn, negativeBtn)
            if (permissionDialog != null) {
                permissionDialog?.show()
            }

        }
    }

    //启动页Target
    internal class SplashImageTarget : CustomTarget<File>() {
        /**
         * Used only as the download target in loadSplashImages: it discards the downloaded file
         * and logs when the load is cleared.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            Log.d("MainActivity", "onLoadCleared: $placeholder")
        }

        override fun onResourceReady(resource: File, transition: Transition<in File>?) {

        }
    }

}
