/*
 * Builds a home page from two network calls: the index response fills a paged services section
 * from its first stage group, and a vertical category list with a sticky tab bar from its second.
 * The media response fills a banner and two scrolling news lines. The companion object keeps a
 * recently used services list as JSON in KeyValueStore under "new_click". recordRecentApp updates
 * that list and posts "refreshNewClick", which the fragment observes to rebuild the pager's first
 * page. Pull to refresh repeats both requests and clears the cached section views so their
 * positions are measured again. Views are looked up through requireView on each use, so these
 * methods need the fragment's view to exist.
 */
package com.mitemex.yuhang.pages.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.mitemex.base.BaseFragment
import com.mitemex.yuhang.R
import com.mitemex.yuhang.common.network.ApiResponse
import com.mitemex.yuhang.common.network.ApiTrueClient
import com.mitemex.yuhang.common.network.ResponseWrapper
import com.mitemex.yuhang.pages.home.bean.BannerX
import com.mitemex.yuhang.pages.home.bean.ExtraData
import com.mitemex.yuhang.pages.home.bean.HomeBean
import com.mitemex.yuhang.pages.home.bean.MediaBean
import com.mitemex.yuhang.pages.home.bean.StageX
import com.mitemex.yuhang.pages.web.ShareBean
import com.mitemex.yuhang.pages.web.WebActivity
import com.mitemex.yuhang.widgets.AlwaysMarqueeTextView
import com.mitemex.yuhang.widgets.HfiTabView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle4.android.FragmentEvent
import com.youth.banner.Banner
import com.youth.banner.indicator.DrawableIndicator
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import lib.app.core.data.remote.AppService
import lib.app.core.common.net.RequestBodyBuilder
import lib.app.core.common.net.SchedulerProvider
import shared.mobile.core.util.tool.KeyValueStore
import shared.mobile.core.util.tool.StatisticsTracker

/**
 * The layout comes from initLayoutId, loading and refresh setup start in initView, and the recent
 * list subscription is made in initEvent.
 */
class HomeFragment : BaseFragment() {

    companion object {
        /**
         * Reads the stored JSON array and returns a new mutable list on every call, so edits to
         * the result are not stored until saveRecentApps is called; a missing or empty entry gives
         * null rather than an empty list.
         */
        fun loadRecentApps(): MutableList<ExtraData>? {
            val json = KeyValueStore.getString("new_click")

            return if (json.isNullOrEmpty()) {
                // 为空时返回 null
                null
            } else {
                // 非空，正常解析
                Gson().fromJson(json, Array<ExtraData>::class.java).toMutableList()
            }
        }

        /**
         * 最近使用的服务 (存在 "new_click" 下)。WelcomeActivity 启动时用全部服务的最新数据筛选后写回。
         */
        var recentApps: MutableList<ExtraData>?
            get() = loadRecentApps()
            set(value) {
                // A null assignment is ignored and leaves the stored list unchanged; reading goes
                // back to storage each time, so there is no cached copy.
                value?.let { saveRecentApps(it) }
            }

        // 保存最近使用
        fun saveRecentApps(recentApps: MutableList<ExtraData>) {
            // Overwrites the whole entry; an empty list is stored as an empty JSON array, which
            // loadRecentApps then returns as an empty list, not null.
            val gson = Gson()
            KeyValueStore.putString("new_click", gson.toJson(recentApps))
        }

        /**
         * Moves or inserts the service at the front, matching by applicationName. For example,
         * stored [A, B, C] plus a new B: B is found at index 1 and removed, then the new B goes
         * first, giving [B, A, C]; a new D gives [D, A, B, C]. Only one earlier entry, the last
         * with that name, is removed, and the list has no size limit here.
         */
        fun recordRecentApp(extraData: ExtraData) {
            // 1. 从 KeyValueStore 获取已有的最近使用列表
            var recentApps = mutableListOf<ExtraData>()
            val json = KeyValueStore.getString("new_click")
            val gson = Gson()

            if (!json.isNullOrEmpty()) {
                // 如果存在，反序列化为可变列表
                recentApps = gson.fromJson(json, Array<ExtraData>::class.java).toMutableList()
            }

            // 2. 检查是否存在重复项，如果存在则删除
            val index = recentApps.indexOfLast { it.applicationName == extraData.applicationName }
            if (index != -1 && recentApps.size > 0) {
                recentApps.removeAt(index)
            }

            // 3. 将新的数据添加到列表的开头
            recentApps.add(0, extraData)

            // 4. 重新保存回 KeyValueStore
            KeyValueStore.putString(
                "new_click",
                gson.toJson(recentApps)
            )

            // 5. 发送通知，刷新列表
            LiveEventBus.get<String>("refreshNewClick").post("")
        }
    }

    /**
     * Created on the first bindStagePager call and kept across refreshes, so the pager keeps one
     * adapter instance.
     */
    private var stageAdapter: TabStageViewPagerAdapter? = null

    /**
     * Category section views found by collectViewsWithId; filled once and reused by
     * setupScrollListener until a pull to refresh clears it.
     */
    private var stageViews: MutableList<View> = mutableListOf()

    /**
     * Pages of the services pager, copied from the first stage group; its head entry is replaced
     * in place by the recent services stage, and both the adapter and the tab titles read this
     * same list.
     */
    private var stageList = mutableListOf<StageX>()
    /**
     * Set in initRefresh; it stays uninitialized if rootView is null there.
     */
    lateinit var refreshLayout: SmartRefreshLayout

    override fun initLayoutId(): Int {
        return R.layout.code_framents_home
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initEvent() {
        super.initEvent()
        // The event payload is ignored and only triggers a rebuild of the stage list. Nothing
        // happens while stageAdapter is null. The observer goes with the fragment's view.
        LiveEventBus.get<String>("refreshNewClick")
            .observe(viewLifecycleOwner) {
                stageAdapter?.let { adapter ->
                    refreshStageList(adapter)
                }
            }
    }

    /**
     * The first load starts before the refresh header is configured.
     */
    override fun initView() {
        requestData(false)
        initRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Sends two independent requests: the index call fills the stages, and the media call fills
     * the banners and the two news lines. A failed index call leaves the page as it was. Both
     * end when the fragment's view is destroyed.
     */
    private fun requestData(isRefresh: Boolean) {
        // Each response binds views through requireView, which is why both chains are bound to
        // DESTROY_VIEW: a late response after the view is gone is dropped instead of touching it.
        val api = ApiTrueClient.instance.create(AppService::class.java)
        api.index()
            .compose(SchedulerProvider.compose())
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .subscribe(object : ApiResponse<HomeBean>(activity) {
                // The whole body arrives here as a HomeBean; bindStages reads stage group 1 and
                // bindStagePager reads stage group 0, so the body needs at least two groups.
                override fun onRawData(result: Any?) {
                    val homeBean = result as HomeBean
                    Log.i("0930","获取数据")
                    bindStages(homeBean)
                    bindStagePager(homeBean)
                }

                override fun handleError(error: ApiResponse.ApiError) {
                    // 错误时不做处理
                }
            })

        // The target service and API are named inside the request body, with an empty JSON object
        // as data.
        val hashMap = HashMap<String, Any>().apply {
            put("data", "{}")
            put("service", "media")
            put("api", "index/queryBannerAndArticleList")
        }

        // 1. 创建 Service
        val service = ApiTrueClient.instance.create(AppService::class.java)

        // 2. 准备 Observable
        val observable = service.queryBannerAndArticleList(RequestBodyBuilder.build(hashMap))
            .compose(SchedulerProvider.compose())

        observable
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)) // 1. 绑定生命周期
            .subscribe(object : ApiResponse<ResponseWrapper<MediaBean>>(requireContext()) { // 2. 开始订阅

                override fun handleError(error: ApiResponse.ApiError) {
                    Log.w("1019", "queryBannerAndArticleList请求失败")
                }

                // Only code "0" counts as success; the body is then cast to MediaBean, and banners
                // are bound before the news lines.
                override fun onSuccess(code: String, response: Any?) {
                    if (code == "0") {
                        bindBanners(response as MediaBean);
                        bindArticles(response)

                    } else {
                        Log.w("1019", "queryBannerAndArticleList请求成功，数据失败")
                    }
                }
            })
    }

    /**
     * Fills only the first two news lines; further articles are ignored, and a list shorter than
     * two leaves both lines unchanged.
     */
    private fun bindArticles(result: MediaBean) {
        if (result.articleList.size < 2) { // 下面要取 index 1，所以 size 至少为 2
            return
        }

        // --- 处理第一条 (Index 0) ---
        val articleOne = result.articleList[0]
        requireView().findViewById<AlwaysMarqueeTextView>(R.id.news_1).text = articleOne.title
        requireView().findViewById<AlwaysMarqueeTextView>(R.id.news_1).setOnClickListener {
            // context is null once the fragment is detached, so a late tap does nothing; otherwise
            // the click is tracked first and then the article opens in WebActivity with share data
            // built from the same article.
            context?.let {
                // 埋点统计
                StatisticsTracker.trackNewsClick(
                    articleOne.title,
                    articleOne.id.toString(),
                    articleOne.articleType?.toString() ?: "",
                    articleOne.articleSourceName?.toString() ?: ""
                )
                // The share link is the same jumpUrl that is opened, and the share picture falls
                // back to imageUrl when shareImageUrl is null.
                WebActivity.start(
                    it,
                    articleOne.jumpUrl, // 传入 URL
                    ShareBean.fromMap(
                        linkedMapOf(
                            "shareUrl" to articleOne.jumpUrl,
                            "sharePictureUrl" to (articleOne.shareImageUrl
                                ?: articleOne.imageUrl),
                            "shareTitle" to articleOne.title,
                            "shareDesc" to "来自看余杭客户端"
                        )
                    )
                )
            }
        }

        // --- 处理第二条 (Index 1) ---
        val articleTwo = result.articleList[1]
        requireView().findViewById<AlwaysMarqueeTextView>(R.id.news_2).text = articleTwo.title
        // Same click handling as the first line, bound to the second article.
        requireView().findViewById<AlwaysMarqueeTextView>(R.id.news_2).setOnClickListener {
            context?.let {
                // 埋点统计
                StatisticsTracker.trackNewsClick(
                    articleTwo.title,
                    articleTwo.id.toString(),
                    articleTwo.articleType?.toString() ?: "",
                    articleTwo.articleSourceName?.toString() ?: ""
                )
                WebActivity.start(
                    it,
                    articleTwo.jumpUrl, // 传入 URL
                    ShareBean.fromMap(
                        linkedMapOf(
                            "shareUrl" to articleTwo.jumpUrl,
                            "sharePictureUrl" to (articleTwo.shareImageUrl
                                ?: articleTwo.imageUrl),
                            "shareTitle" to articleTwo.title,
                            "shareDesc" to "来自看余杭客户端"
                        )
                    )
                )
            }
        }
    }

    /**
     * A new BannerStage adapter replaces the old one on each call, so a refresh shows only the
     * latest banners.
     */
    private fun bindBanners(result: MediaBean) {
        val banners = result.bannerList
        val lifecycle = activity

        // 获取 Banner 实例并绑定数据
        requireView().findViewById<Banner<BannerX, BannerStage>>(R.id.banner_stage).apply {
            // Ties the banner to the activity's lifecycle rather than the fragment's, once: a
            // refresh finds the adapter set and adds no second observer.
            if (this.adapter == null) this.addBannerLifecycleObserver(lifecycle)
            this.setIndicator(requireView().findViewById<DrawableIndicator>(R.id.banner_indicator), false)
            this.setAdapter(BannerStage(banners))
        }
    }

    /**
     * Builds the vertical category list and its tab bar from stage group 1; both get the same
     * sub-stages in the same order, the list as a copy and the tab view as the original list.
     */
    private fun bindStages(homeData: HomeBean) {
        val stageData = homeData.stageList[1]
        // 配置并绑定 RecyclerView，使用纵向的 LinearLayoutManager
        val linearLayoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        val categoryList: MutableList<StageX> = mutableListOf()
        categoryList.addAll(stageData.stageList)
        requireView().findViewById<RecyclerView>(R.id.rcv_home_item).apply {
            layoutManager = linearLayoutManager
            adapter = CategoryStageAdapter(
                categoryList
            )
        }
        requireView().findViewById<HfiTabView>(R.id.category_stage_tab).setData(stageData.stageList)

        // Runs after the new adapter is attached, and the measuring inside is deferred with post.
        setupScrollListener()
    }

    /**
     * 服务板块: 第一组板块, 头部换成"最近使用"; 每页一个板块, 标题栏随翻页切换, 点标题翻到该页。
     */
    private fun bindStagePager(homeData: HomeBean) {
        // A fresh copy on each bind, so refreshStageList edits only this fragment's list, not
        // homeData.
        stageList = homeData.stageList[0].stageList.toMutableList()
        val pager = requireView().findViewById<ViewPager2>(R.id.stage_pager)
        // Reuses the adapter across refreshes; its activity is reassigned each time.
        val adapter = stageAdapter ?: TabStageViewPagerAdapter().also { stageAdapter = it }
        adapter.activity = requireActivity()
        refreshStageList(adapter)
        // Only the first bind attaches the adapter and the page callback; later binds rely on
        // notifyDataSetChanged in refreshStageList, so no second callback is registered.
        if (pager.adapter == null) {
            pager.adapter = adapter
            pager.registerOnPageChangeCallback(IndicatorPageChangeCallback().also { it.fragment = this })
        }
        // The navigator is rebuilt on each bind; getCount and the titles read the stageList field
        // when called, so they follow the current list.
        requireView().findViewById<MagicIndicator>(R.id.tab_stage).navigator = CommonNavigator(requireContext()).apply {
            this.adapter = object : CommonNavigatorAdapter() {
                override fun getCount() = stageList.size

                // Tapping a title jumps the pager to that page; IndicatorPageChangeCallback then
                // moves the indicator.
                override fun getTitleView(context: Context, index: Int) = TabStageTitleView(context).apply {
                    text = stageList[index].stageName
                    setOnClickListener { pager.currentItem = index }
                }
            }
        }
    }

    /**
     * Two parts share categoriesItemTop: a posted block that records each section's window Y once
     * the list has laid out, and a scroll listener that shows the sticky tab bar and picks a tab
     * from those Ys. Until the posted block runs the list is empty, so early scrolls select no
     * tab.
     */
    private fun setupScrollListener() {
        // A new list per call; each bindStages call replaces the scroll listener, so only the
        // latest list is read.
        val categoriesItemTop = mutableListOf<Int>()
        requireView().findViewById<RecyclerView>(R.id.rcv_home_item).post {

            if (stageViews.isEmpty()) {
                collectStageViews() // 集中所有模块的View的Y值，后面和Y值做比较滚动切换Tab
            }
            // 初始化每个板块的Y值
            for (view in stageViews) { // 遍历保存起来的栏目View
                val locations = IntArray(2)
                view.getLocationInWindow(locations)
                categoriesItemTop.add(locations[1])
            }
            // The tab view gets the scroll view and the same Y list that the scroll listener
            // reads.
            requireView().findViewById<HfiTabView>(R.id.category_stage_tab).setOnClickData(requireView().findViewById<NestedScrollView>(R.id.scroll_view), categoriesItemTop)
        }
        // The sticky tab bar shows once scrollY passes 50 px below the top of recycler_container
        // and hides above that.
        requireView().findViewById<NestedScrollView>(R.id.scroll_view).setOnScrollChangeListener { _: View?, _: Int, scrollY: Int, _: Int, oldY: Int ->
            if (scrollY > requireView().findViewById<RelativeLayout>(R.id.recycler_container).top + 50
            ) {
                requireView().findViewById<FrameLayout>(R.id.category_stage_tab_bar).visibility =
                    View.VISIBLE
                val locations = IntArray(2)
                requireView().findViewById<FrameLayout>(R.id.category_stage_tab_bar)
                    .getLocationInWindow(locations)
                // Thresholds subtract this bar's window Y, so a section counts as reached when its
                // top nears the bar, less a margin.
                val y = locations[1]
                val titleView = requireView().findViewById(R.id.category_stage_tab) as HfiTabView

                // Example with section Ys [1200, 2000, 2800] and bar Y 150: scrolling up at
                // scrollY 1800, the thresholds are 950, 1750 and 2550; the first one above 1800 is
                // at index 2, so tab 1 is selected. If no threshold is above scrollY, the
                // selection stays.
                if (scrollY <= oldY) {
                    // 上滑逻辑（NestedScrollView/ScrollView 的 oldScrollY > scrollY 表示向上滑动）
                    val countY = categoriesItemTop.size
                    for (index in 0..<countY) {
                        if (scrollY < categoriesItemTop[index] - y - 100) {
                            if (index >= 1) {
                                titleView.selectTab(index - 1)
                            } else {
                                titleView.selectTab(0)
                            }
                            break
                        }
                    }
                } else {
                    // 下滑逻辑
                    var index = categoriesItemTop.size - 1
                    // Scrolling down checks from the last section back with a 50 px margin: the
                    // same Ys give thresholds 1000, 1800 and 2600, so scrollY 1900 selects tab 1;
                    // below every threshold nothing changes.
                    while (index >= 0) {
                        if (scrollY > categoriesItemTop[index] - y - 50) {
                            titleView.selectTab(index)
                            break
                        }
                        index--
                    }
                }
            } else {
                requireView().findViewById<FrameLayout>(R.id.category_stage_tab_bar).visibility =
                    View.INVISIBLE
            }
        }
    }

    /**
     * Clears first so a repeated call does not duplicate entries, then walks the list's current
     * children.
     */
    private fun collectStageViews() {
        val recyclerContainer = requireView().findViewById<RecyclerView>(R.id.rcv_home_item)

        stageViews.clear()
        // 递归收集目标 View 到结果列表
        collectViewsWithId(recyclerContainer, stageViews)
    }

    /**
     * Rebuilds the head page from the stored recent list and redraws every page; used on each bind
     * and whenever refreshNewClick is posted.
     */
    private fun refreshStageList(
        adapter: TabStageViewPagerAdapter
    ) {
        insertRecentStage(stageList)

        // The adapter gets the same list instance, not a copy, so later edits to stageList show up
        // on the next notify.
        adapter.datas = stageList
        adapter.notifyDataSetChanged()
    }

    // 最近使用模块
    private fun insertRecentStage(
        stageList: MutableList<StageX>
    ): MutableList<StageX> {
        // step1: 先判断点击缓存数据是否有值
        val cacheData = loadRecentApps()

        // Edits the given list in place and returns it. With a stored list, the head page is
        // replaced by a recent stage holding that list. Without one, the head page's own services
        // become the recent stage and are saved, so later calls take the stored branch. In that
        // branch the old head is removed only if already named 最近使用; otherwise it stays, now at
        // index 1, behind the new head.
        if (cacheData != null) {
            // 删除头部原有数据
            stageList.removeAt(0)

            // 添加头部缓存的点击数据
            stageList.add(
                0,
                StageX(
                    1,
                    cacheData,
                    6,
                    "最近使用",
                    0,
                )
            )
        } else {
            // 使用头部原有数据
            val headData = stageList[0].extraData

            // 删除头部原有数据
            if (stageList.size > 0 && stageList[0].stageName == "最近使用") {
                stageList.removeAt(0)
            }

            // 添加头部原有数据
            stageList.add(
                0,
                StageX(
                    1,
                    headData,
                    6,
                    "最近使用",
                    0
                )
            )

            // 保存头部原有数据
            saveRecentApps(headData.toMutableList())
        }

        return stageList
    }

    /**
     * Depth-first from container, itself included: every view with that id is collected in tree
     * order, even one nested inside another match. A RecyclerView has only its attached item views
     * as children, so sections not laid out are not found.
     */
    fun collectViewsWithId(container: View, collectedViews: MutableList<View>) {

        // 1. 检查当前 View 是否是目标 View
        if (container.id == R.id.home_stage_categroy_view) {
            collectedViews.add(container)
        }

        // 2. 如果当前 View 是一个 ViewGroup，则递归搜索其子 View
        if (container is ViewGroup) {
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                collectViewsWithId(child, collectedViews) // 递归调用
            }
        }
    }

    /**
     * Only the pull-down header is configured; loading more is disabled.
     */
    private fun initRefresh() {
        val view = rootView ?: return

        refreshLayout = view.findViewById(R.id.srl_home_page)

        // 设置 Header - 使用经典风格
        refreshLayout.apply {
            // 设置下拉头部 - ClassicsHeader 自带加载效果动画
            setRefreshHeader(ClassicsHeader(this@HomeFragment.context))

            // 设置背景色
            setBackgroundColor(Color.parseColor("#ffffff"))
            // Header height is in dp; a drag rate of 0.2 moves the content 20 px for a 100 px
            // finger drag.
            setHeaderHeight(80.0f)
            setDragRate(0.2f)
            setEnableLoadMore(false)
            // 关闭嵌套滚动
            isNestedScrollingEnabled = false
            setEnableRefresh(true)

            // Reloads both requests and clears stageViews, so the next bindStages measures the
            // sections again.
            setOnRefreshListener {
                requestData(true)
                // 清除缓存的View列表
                stageViews.clear()
                // The header closes after a fixed 1700 ms delay, however long the requests take.
                refreshLayout.finishRefresh(1700)
            }
        }
    }
}
