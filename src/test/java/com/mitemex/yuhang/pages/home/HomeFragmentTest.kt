/*
 * Exercises HomeFragment, hosted in a bare AppCompatActivity, against the server from AppTestBase.
 * It covers news, banner, category grids, the recently-used pager, sticky tabs, taps, refresh and
 * early removal. openHome adds the fragment with commitNow and waits until the server replies have
 * filled categories, news and pager. The lookup helpers all read through act, so openHome must run
 * first. service and pageTitles idle the main looper 100 ms before reading children, so the nested
 * RecyclerViews have laid out.
 */
package com.mitemex.yuhang.pages.home

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.mitemex.yuhang.AppTestBase
import com.mitemex.yuhang.R
import com.mitemex.yuhang.pages.login.LoginActivity
import com.mitemex.yuhang.pages.web.ShareBean
import com.mitemex.yuhang.pages.web.WebActivity
import com.mitemex.yuhang.widgets.HfiTabView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class HomeFragmentTest : AppTestBase() {

    /**
     * Set by openHome and replaced on each call to it.
     */
    private lateinit var act: AppCompatActivity

    /** Shows the home tab in an activity, as MainActivity does, and waits for both calls. */
    private fun openHome(): View {
        act = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        act.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment()).commitNow()
        val root = act.findViewById<View>(android.R.id.content)
        // All three conditions are needed because categories, news and the stage pager are filled
        // by separate replies.
        waitUntil { categories().adapter?.itemCount == 3 && text(R.id.news_1).isNotEmpty() && pager().adapter != null }
        return root
    }

    private fun categories() = act.findViewById<RecyclerView>(R.id.rcv_home_item)
    private fun pager() = act.findViewById<ViewPager2>(R.id.stage_pager)
    private fun text(id: Int) = act.findViewById<TextView>(id).text.toString()

    /** The grid cell showing [name] in category row [row], after a layout pass. */
    private fun service(row: Int, name: String): View {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // row is the position in the outer category list; each row holds its own grid in
        // recycler_view, and first throws if no laid-out cell has that title.
        val grid = categories().findViewHolderForAdapterPosition(row)!!.itemView.findViewById<RecyclerView>(R.id.recycler_view)
        return (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.item_service_title).text == name }
    }

    private fun pageTitles(position: Int): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0; each page is itself a
        // RecyclerView of service cells.
        val page = (pager().getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView as RecyclerView
        return (0 until page.childCount).map { page.getChildAt(it).findViewById<TextView>(R.id.item_service_title).text.toString() }
    }

    @Test
    fun homeIsFilledFromTheServer() {
        openHome()
        assertEquals("余杭区推进数字政务服务改革", text(R.id.news_1))
        assertEquals("良渚文化艺术节开幕", text(R.id.news_2))
        assertEquals(3, act.findViewById<Banner<*, *>>(R.id.banner_stage).realCount)
        // 分类: 热门服务 / 政务服务 / 生活服务, 4 columns each; the offline app carries the red label
        val offline = service(2, "图书馆借阅")
        assertEquals(View.VISIBLE, offline.findViewById<View>(R.id.item_service_red_line).visibility)
        // its cell recycled for an open app loses the label
        val grid = offline.parent as RecyclerView
        @Suppress("UNCHECKED_CAST")
        (grid.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(grid.getChildViewHolder(offline), 1)
        assertEquals(View.GONE, offline.findViewById<View>(R.id.item_service_red_line).visibility)
        // stage pager: "最近使用" (the server's defaults when nothing was used yet) and 常用服务, 3 apps + 更多
        val nav = act.findViewById<MagicIndicator>(R.id.tab_stage).navigator as CommonNavigator
        // Two tabs: the recently-used page and the common-services page.
        assertEquals(2, nav.adapter!!.getCount())
        assertEquals(listOf("健康码", "社保查询", "公积金查询", "医保缴费"), pageTitles(0))
        pager().setCurrentItem(1, false)
        assertEquals(listOf("健康码", "社保查询", "公积金查询", "更多"), pageTitles(1))
        // sticky category tabs
        assertEquals(listOf("热门服务", "政务服务", "生活服务"), act.findViewById<HfiTabView>(R.id.category_stage_tab).tabList.map { it.text.toString() })
        // a news line opens its article with a share bean
        act.findViewById<View>(R.id.news_1).performClick()
        val web = shadowOf(act).nextStartedActivity
        // The article URL is the server base URL plus the media-h5 news path with the item id.
        assertEquals(server.baseUrl() + "media-h5/#/newsDetail?id=1", web.getStringExtra(WebActivity.KEY_URL))
        assertEquals("余杭区推进数字政务服务改革", (web.getSerializableExtra(WebActivity.KEY_SHARE_BEAN) as ShareBean).shareTitle)
    }

    @Test
    fun tappingServicesOpensRecordsOrRefuses() {
        openHome()
        // open service, no login needed: web page, and it becomes the first recently used app
        service(0, "余杭天气").performClick()
        val web = shadowOf(act).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals(server.baseUrl() + "h5/app/110", web.getStringExtra(WebActivity.KEY_URL))
        // The recent list is updated asynchronously, so the test waits until page 0 leads with the
        // tapped app before reading loadRecentApps.
        waitUntil { pageTitles(0).firstOrNull() == "余杭天气" }
        assertEquals("余杭天气", HomeFragment.loadRecentApps()!![0].applicationName)

        // offline service: toast, nothing opens
        service(2, "图书馆借阅").performClick()
        assertEquals("暂下线", ShadowToast.getTextOfLatestToast())
        // A null next intent shows the offline tap started nothing.
        assertNull(shadowOf(act).nextStartedActivity)

        // service that needs login while logged out: the login page
        service(0, "社保查询").performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
    }

    @Test
    fun moreShowsAllAppsOfTheStage() {
        openHome()
        pager().setCurrentItem(1, false)
        pageTitles(1)
        val page = (pager().getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView as RecyclerView
        // Child 3 on page 1 is the 更多 cell that follows the three apps.
        page.getChildAt(3).performClick()
        val intent = shadowOf(act).nextStartedActivity
        // MoreActivity is built from the intent the tap started, so its extras are the ones
        // HomeFragment supplied.
        val more = Robolectric.buildActivity(MoreActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(6, more.findViewById<RecyclerView>(R.id.more_service_list).adapter!!.itemCount)
        more.findViewById<View>(R.id.iv_back).performClick()
        assertEquals(true, more.isFinishing)
    }

    @Test
    fun pullToRefreshReloadsBothCalls() {
        openHome()
        // Clearing the news text and the category adapter makes the wait below pass only after the
        // refresh refills them.
        act.findViewById<TextView>(R.id.news_1).text = ""
        categories().adapter = null
        act.findViewById<SmartRefreshLayout>(R.id.srl_home_page).autoRefresh()
        waitUntil {
            // Each poll advances the looper 50 ms so the work posted by the refresh can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            categories().adapter?.itemCount == 3 && text(R.id.news_1) == "余杭区推进数字政务服务改革"
        }
        // the rebuilt sticky tabs are styled again, the first one selected
        val tabs = act.findViewById<HfiTabView>(R.id.category_stage_tab).tabList
        // The tab list is read once; the wait passes when it holds three tabs and the first has
        // the black selected colour.
        waitUntil { tabs.size == 3 && tabs[0].currentTextColor == Color.BLACK }
    }

    @Test
    fun leavingTheHomeTabBeforeItsRepliesIsSafe() {
        val errors = mutableListOf<Throwable>()
        // Errors RxJava cannot deliver go to this handler; a reply reaching the removed fragment
        // and failing would show up in the list.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            val first = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            val home = HomeFragment()
            first.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
            // Removing right after adding lets the first fragment's replies arrive after its view
            // is gone.
            first.supportFragmentManager.beginTransaction().remove(home).commitNow()
            // coming back fills a new home tab; the replies to the first arrive meanwhile
            openHome()
            assertEquals(listOf<Throwable>(), errors)
        } finally {
            // Resetting in finally keeps the collecting handler from leaking into other tests.
            RxJavaPlugins.setErrorHandler(null)
        }
    }
}
