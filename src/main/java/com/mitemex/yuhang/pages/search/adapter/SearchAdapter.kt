/*
 * Renders search results as section rows, each one a service area or a news area chosen by the
 * item type registered in init. Every bind builds a fresh nested list: a horizontal
 * ServiceAdapter, or a vertical NewsAdapter limited to the first three news items. Nested clicks
 * are handled here. A service is checked for status, then routed and saved as a recent app. A news
 * item is tracked and opened in WebActivity. The news "see more" button calls whatever listener
 * setSeeMoreListener stored, and does nothing if none was set.
 */
package com.mitemex.yuhang.pages.search.adapter

import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.app.Activity
import shared.mobile.core.stats.event.Analytics
import shared.mobile.core.util.helper.RouteHelper
import shared.mobile.core.util.tool.StatisticsTracker
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitemex.yuhang.R
import com.mitemex.yuhang.pages.home.HomeFragment
import com.mitemex.yuhang.pages.home.bean.ExtraData
import com.mitemex.yuhang.pages.search.bean.SearchBean
import com.mitemex.yuhang.pages.search.bean.SearchNewsBean
import com.mitemex.yuhang.pages.search.bean.SearchServiceBean
import com.mitemex.yuhang.pages.web.WebActivity

/**
 * 搜索页面 - 搜索结果聚合适配器
 *
 * 核心功能:
 * 1. 多布局支持: 混合展示"便民服务"区域和"相关新闻"区域。
 * 2. 视图路由: 根据 itemViewType 分发渲染逻辑。
 *
 * @param datas 搜索结果数据列表
 */
class SearchAdapter(datas: MutableList<SearchBean>) :
    BaseMultiItemQuickAdapter<SearchBean, BaseViewHolder>(datas) {

    /**
     * Each SearchBean's item type selects its layout here, and onBind branches on the same value;
     * it has no branch for any other type.
     */
    init {
        // 注册服务区域布局 (类型 16)
        addItemType(SearchBean.TYPE_APPLICATION, R.layout.search_item_service_area)
        // 注册新闻区域布局 (类型 32)
        addItemType(SearchBean.TYPE_NEWS, R.layout.search_item_news_area)
    }

    /**
     * onBind branches on holder.itemViewType, not on fields of the bean.
     */
    override fun convert(holder: BaseViewHolder, item: SearchBean) {
        onBind(holder, item)
    }

    // 查看更多监听器
    private var seeMoreListener: OnSeeMoreListener? = null

    /**
     * 设置"查看更多"点击回调
     */
    fun setSeeMoreListener(listener: OnSeeMoreListener) {
        // This replaces any earlier listener. The button reads the field at click time, so setting
        // it after rows are bound still takes effect.
        this.seeMoreListener = listener
    }

    /**
     * 绑定不同类型的视图
     */
    fun onBind(holder: BaseViewHolder, bean: SearchBean) {
        val viewType = holder.itemViewType
        if (viewType == SearchBean.TYPE_APPLICATION) {
            // 1. 绑定便民服务区域
            holder.setText(R.id.tv_title, "便民服务")
            // 隐藏"查看更多"按钮
            holder.setVisible(R.id.tv_see_more, false)
            
            // 服务列表 (横向)
            val rv = holder.itemView.findViewById<RecyclerView>(R.id.recycler_view_search)
            // A new layout manager and adapter are created on each bind, so a recycled row never
            // keeps the previous bean's services.
            rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // A null list gives an empty service row.
            val list = bean.list ?: mutableListOf()
            val adapter = ServiceAdapter(list)
            
            // 子项点击事件: 打开服务
            adapter.setOnItemClickListener { clickedAdapter, _, position ->
                val item = clickedAdapter.data[position] as SearchServiceBean
                val id = item.id.toString()
                // The click is recorded before the status check, so taps on unavailable apps are
                // counted too; a null name is sent as "".
                StatisticsTracker.recordAppClick(id, item.applicationName ?: "")
                
                // 检查应用状态
                val status = item.appStatus
                // Only appStatus 0 opens the app. A null or any other value shows messageOffline,
                // or "暂下线" when that is null. ServiceAdapter shows its suspended badge for the
                // same cases.
                if (status == null || status != 0) {
                    // 应用不可用
                    Toast.makeText(context, item.messageOffline ?: "暂下线", Toast.LENGTH_SHORT).show()
                } else {
                    // 跳转应用
                    val authOfApp = item.authOfApp
                    val jumpUrl = item.jumpUrl
                    val isThirdApp = item.isThirdApp
                    
                    // The analytics event, navigation and recent-app record all need these three
                    // values to be non-null; if any is missing, the tap does nothing past the
                    // earlier stats call.
                    if (authOfApp != null && jumpUrl != null && isThirdApp != null) {
                        Analytics.onEvent("search", item.id.toString(), item.applicationName ?: "")
                        // The adapter's context is cast to Activity, so the list must be hosted
                        // with an Activity context or the cast throws.
                        RouteHelper.navigate(authOfApp, jumpUrl, isThirdApp, context as Activity)
                        
                        HomeFragment.recordRecentApp(ExtraData.searchServiceBeanToExtraData(item))
                    }
                }
            }
            rv.adapter = adapter

        } else if (viewType == SearchBean.TYPE_NEWS) {
            // 2. 绑定新闻区域
            holder.setText(R.id.tv_title, "相关新闻")
            
            // "查看更多"按钮: 仅当数量 > 3 时显示
            val newsList = bean.newsList
            // For example, 5 news items show the button, while exactly 3 hide it even though all 3
            // are displayed.
            holder.setVisible(R.id.tv_see_more, (newsList?.size ?: 0) > 3)
            
            holder.itemView.findViewById<TextView>(R.id.tv_see_more).setOnClickListener {
                // The listener is called with no arguments, so the caller decides what "more"
                // shows.
                seeMoreListener?.onSeeMore()
            }
            
            // 新闻列表 (垂直)
            val rv = holder.itemView.findViewById<RecyclerView>(R.id.recycler_view_search)
            rv.layoutManager = LinearLayoutManager(context)
            
            // A null newsList gives an empty news row.
            val srcList = bean.newsList ?: mutableListOf()
            // 仅显示前3条
            val dispList = if (srcList.size >= 3) srcList.subList(0, 3) else srcList
            
            // With 5 items, dispList is subList(0, 3), a view backed by the bean's own list rather
            // than a copy.
            val adapter = NewsAdapter(dispList)
            
            // 子项点击事件: 打开新闻
            adapter.setOnItemClickListener { clickedAdapter, _, position ->
                val item = clickedAdapter.data[position] as SearchNewsBean
                
                // 数据上报
                val title = item.title
                val articleId = item.articleId.toString()
                val moduleId = item.moduleId.toString()
                val source = item.articleSourceName.toString()
                // A missing title is reported as "新闻标题".
                StatisticsTracker.trackNewsClick(title ?: "新闻标题", articleId, moduleId, source)
                
                // 跳转详情页
                val url = item.jumpUrl
                // A null jumpUrl opens nothing, but the click above has already been tracked.
                if (url != null) WebActivity.start(context, url)
            }
            rv.adapter = adapter
        }
    }

    /**
     * "查看更多"点击回调
     */
    interface OnSeeMoreListener {
        fun onSeeMore()
    }
}
