/*
 * Shows two tabs of saved items: a four-column grid of collected entries and a paged list of
 * collected news articles, switched by two check boxes. Each tab switch, refresh, load-more and
 * return to the foreground sends a request through ApiTrueClient. The reply goes to
 * showCollectionList or showNewsList, which toggle the empty view, grid and refresh layout and
 * refill a backing list. pageNum is shared by the news loaders: setting it to 1 before a load
 * makes showNewsList replace the rows, while loadMore raises it first so rows are appended.
 */
package com.mitemex.yuhang.pages.mine.activity

import android.annotation.SuppressLint
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.mitemex.base.BaseVBActivity
import com.mitemex.yuhang.R
import com.mitemex.yuhang.common.network.ApiResponse
import com.mitemex.yuhang.common.network.ApiTrueClient
import com.mitemex.yuhang.common.network.ResponseWrapper
import com.mitemex.yuhang.common.utils.ToastTool
import com.mitemex.yuhang.databinding.ActivityMyCollectionBinding
import com.mitemex.yuhang.pages.mine.adapter.MineCollectionAdapter
import com.mitemex.yuhang.pages.mine.bean.MineCollectionBean
import com.mitemex.yuhang.pages.search.adapter.NewsAdapter
import com.mitemex.yuhang.pages.search.bean.SearchNewsBean
import com.mitemex.yuhang.pages.web.WebActivity

import shared.mobile.core.stats.event.Analytics
import shared.mobile.core.util.helper.RouteHelper
import lib.app.core.common.net.RequestBodyBuilder
import lib.app.core.common.net.SchedulerProvider
import shared.mobile.core.util.tool.StatisticsTracker
import lib.app.core.common.util.StatusBarHelper

import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * 我的收藏
 */
class MyCollectionActivity : BaseVBActivity<ActivityMyCollectionBinding>() {

    private var newsAdapter: NewsAdapter? = null
    private var mineAdapter: MineCollectionAdapter? = null
    /**
     * The adapters are built over these exact list objects, so the lists are cleared and refilled
     * in place rather than reassigned.
     */
    private var newsList = mutableListOf<SearchNewsBean>()
    private var collectionList = mutableListOf<MineCollectionBean>()
    /**
     * 1-based page sent with the news request; showNewsList treats any value of 1 or less as a
     * first page that replaces the rows.
     */
    private var pageNum = 1

    override fun initLayoutId(): Int {
        return R.layout.activity_my_collection
    }

    override fun initData() {
        super.initData()
        // Opening loads the collection tab, which initView also marks as the selected tab with
        // bold text.
        loadCollectionList()
    }

    override fun initListener() {
        viewBinding.ivBack.setOnClickListener { onBackPressed() }
        // The two boxes act as tabs: only the box that became checked loads data, and the one that
        // was unchecked just loses its bold text.
        viewBinding.cbCollection.setOnCheckedChangeListener { cbx, isChecked ->
            if (isChecked) {
                cbx.paint.isFakeBoldText = true
                loadCollectionList()
            } else cbx.paint.isFakeBoldText = false
        }
        viewBinding.cbNews.setOnCheckedChangeListener { cbx, isChecked ->
            if (isChecked) {
                cbx.paint.isFakeBoldText = true
                pageNum = 1
                loadCollectedNews()
            } else cbx.paint.isFakeBoldText = false
        }

        viewBinding.refreshLayout.setEnableRefresh(true)
        // Pull-to-refresh restarts from page 1 and turns load-more back on, because showNewsList
        // may have switched it off after a short last page.
        viewBinding.refreshLayout.setOnRefreshListener {
            pageNum = 1
            viewBinding.refreshLayout.setEnableLoadMore(true)
            loadCollectedNews()
        }
        viewBinding.refreshLayout.setOnLoadMoreListener { loadMore() }
    }

    override fun initWindow() {
        super.initWindow()
        StatusBarHelper.setLightStatusBar(this, true)
    }

    override fun initView() {
        viewBinding.cbCollection.apply {
            paint.isFakeBoldText = true
        }
    }

    override fun createViewBinding(): ActivityMyCollectionBinding {
        return ActivityMyCollectionBinding.inflate(layoutInflater)
    }

    /**
     * Reloads whichever tab is checked when the activity comes back to the foreground.
     */
    override fun onRestart() {
        super.onRestart()
        if (viewBinding.cbCollection.isChecked) loadCollectionList()
        else {
            // Back to page 1, so the reply replaces the rows instead of appending a later page again.
            pageNum = 1
            loadCollectedNews()
        }
    }

    /**
     * An empty list shows the empty view instead of the grid; in both cases refreshLayout, the
     * news container, is hidden.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun showCollectionList(list: ArrayList<MineCollectionBean>) {
        viewBinding.apply {
            if (list.isNotEmpty()) {
                emptyView.visibility = View.GONE
                refreshLayout.visibility = View.GONE
                rvCollection.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.VISIBLE
                refreshLayout.visibility = View.GONE
                rvCollection.visibility = View.GONE
            }

            // A new four-column GridLayoutManager is set on every call.
            rvCollection.layoutManager = GridLayoutManager(this@MyCollectionActivity, 4)

            // The first call builds the adapter over collectionList and wires clicks; later calls
            // only clear that list, so it is empty before addAll in either case.
            if (mineAdapter == null) {
                mineAdapter = MineCollectionAdapter(data = collectionList)
                mineAdapter!!.setListener(object : MineCollectionAdapter.MineCollectionItemListener {
                    override fun onItemClick(mineCollectionBean: MineCollectionBean) {
                        StatisticsTracker.recordAppClick(
                            mineCollectionBean.collectId.toString(),
                            mineCollectionBean.collectName ?: ""
                        )
                        Analytics.onEvent("myCollect", mineCollectionBean.collectId.toString(), mineCollectionBean.collectName ?: "")

                        // authOfApp, jumpUrl and isThirdApp are forced non-null here, so tapping
                        // an item that lacks any of them throws.
                        RouteHelper.navigate(
                            mineCollectionBean.authOfApp!!,
                            mineCollectionBean.jumpUrl!!,
                            mineCollectionBean.isThirdApp!!,
                            this@MyCollectionActivity, mineCollectionBean.id.toString()
                        )

                    }
                })
                rvCollection.adapter = mineAdapter
            } else collectionList.clear()

            collectionList.addAll(list)

            mineAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Spinners for refresh and load-more are stopped first. The empty view shows only when the
     * first page is empty; an empty later page keeps the list visible.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun showNewsList(list: MutableList<SearchNewsBean>) {
        viewBinding.apply {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            if (list.isEmpty() && pageNum <= 1) {
                emptyView.visibility = View.VISIBLE
                rvCollection.visibility = View.GONE
                refreshLayout.visibility = View.GONE
            } else {
                emptyView.visibility = View.GONE
                rvCollection.visibility = View.GONE
                refreshLayout.visibility = View.VISIBLE
            }

            // Installed once, so a later page does not scroll the list back to the top.
            if (rvNews.layoutManager == null) rvNews.layoutManager = LinearLayoutManager(this@MyCollectionActivity)

            // The first call creates the adapter over newsList. Later calls clear the rows on page
            // 1, or stop load-more on a short later page: with pageNum 3 and 4 items, the 4 are
            // appended after the existing rows and load-more is switched off.
            if (newsAdapter == null) {
                newsAdapter = NewsAdapter(newsList)
                newsAdapter!!.setOnItemClickListener { adapter, view, position ->
                    onNewsItemClick(adapter, view, position)
                }
                rvNews.adapter = newsAdapter
            } else {
                if (pageNum <= 1) newsList.clear()
                // fewer than a full page of 10 means the last page was reached
                else if (list.size < 10) refreshLayout.setEnableLoadMore(false)
            }

            newsList.addAll(list)
            newsAdapter?.notifyDataSetChanged()
        }
    }

    private fun onNewsItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The row is read from the adapter's data, which is newsList, at the tapped position.
        val bean = adapter.data[position] as SearchNewsBean
        // A fixed title is used for tracking when the article has none; an article without jumpUrl
        // is tracked but opens nothing.
        val title = bean.title ?: "新闻标题"
        StatisticsTracker.trackNewsClick(title, bean.articleId.toString(), bean.moduleId.toString(), bean.articleSourceName.toString())
        bean.jumpUrl?.let {
            WebActivity.start(this, it)
        }
    }

    /**
     * Sends the current pageNum in an api/service/data envelope, so callers set pageNum first. On
     * error a toast is shown and an empty list is passed on, which shows the empty view on page 1
     * and only stops the spinners on later pages.
     */
    private fun loadCollectedNews() {
        val reqMap = LinkedHashMap<String, Any>()
        reqMap["api"] = "article/queryCollectList"
        reqMap["service"] = "media"
        val dataMap = LinkedHashMap<String, Any>()
        dataMap["pageNum"] = pageNum
        reqMap["data"] = dataMap
        val queryCollectList =
            ApiTrueClient.instance.service
                .queryCollectList(RequestBodyBuilder.build(reqMap))
        queryCollectList.compose(SchedulerProvider.compose())
            .subscribe(object :
                ApiResponse<ResponseWrapper<List<SearchNewsBean>>>(this) {
                override fun onSuccess(code: String, data: Any?) {
                    // The reply data is cast to a mutable list of news beans; a null body skips
                    // showNewsList.
                    data?.let { showNewsList(it as MutableList<SearchNewsBean>) }

                }

                override fun handleError(apiError: ApiError) {
                    ToastTool.showToastInfo(this@MyCollectionActivity, apiError.errMsg)
                    showNewsList(mutableListOf())
                }
            })
    }

    /**
     * Requests collections of type "1" in the same envelope format and shows the reply as an
     * ArrayList. On error only a toast appears, and the current view stays as it was.
     */
    private fun loadCollectionList() {
        val reqMap = LinkedHashMap<String, Any>()
        val dataMap = LinkedHashMap<String, Any>()
        reqMap["api"] = "collect/getMyCollectViewList"
        reqMap["service"] = "core"
        dataMap["type"] = "1"
        reqMap["data"] = dataMap

        ApiTrueClient.instance.service.getMyCollectViewList(
            RequestBodyBuilder.build(reqMap)
        )
            .compose(SchedulerProvider.compose())
            .subscribe(object :
                ApiResponse<ResponseWrapper<ArrayList<MineCollectionBean>>>(this) {

                override fun onSuccess(code: String, data: Any?) {
                    data?.let {
                        showCollectionList(it as ArrayList<MineCollectionBean>)
                    }
                }

                override fun handleError(apiError: ApiError) {
                    ToastTool.showToastInfo(this@MyCollectionActivity, apiError.errMsg)
                }
            })
    }

    private fun loadMore() {
        // The page is raised before the load, so showNewsList appends the reply rather than
        // replacing the rows.
        pageNum++
        loadCollectedNews()
    }

}
