/*
 * Searches for applications and news articles one after the other and shows them as sections of
 * one list. The search keyboard action calls performSearch, which tracks the key and calls
 * searchApplications. However that request ends, showServices rebuilds searchItems and
 * searchArticles is called next. showNews then appends a news section or toggles the empty view.
 * searchItems is the list SearchAdapter was built over, so every change to it is followed by an
 * adapter notify. "See more" opens MoreNewsActivity with the current text in the search field.
 */
package com.mitemex.yuhang.pages.search

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.mitemex.base.BaseVBActivity
import com.mitemex.yuhang.R
import com.mitemex.yuhang.common.network.ApiResponse
import com.mitemex.yuhang.common.network.ApiTrueClient
import com.mitemex.yuhang.common.network.ResponseWrapper
import com.mitemex.yuhang.databinding.ActivitySearchBinding
import com.mitemex.yuhang.pages.search.adapter.CustomDividerItemDecoration
import com.mitemex.yuhang.pages.search.adapter.SearchAdapter
import com.mitemex.yuhang.pages.search.bean.SearchBean
import com.mitemex.yuhang.pages.search.bean.SearchNewsBean
import com.mitemex.yuhang.pages.search.bean.SearchResponseBean
import com.mitemex.yuhang.pages.search.bean.SearchServiceBean
import lib.app.core.common.net.RequestBodyBuilder
import lib.app.core.common.net.SchedulerProvider
import lib.app.core.common.util.StatusBarHelper
import lib.app.core.data.remote.AppService
import shared.mobile.core.util.tool.StatisticsTracker
import java.util.ArrayList

class SearchActivity : BaseVBActivity<ActivitySearchBinding>() {
    companion object {
        /**
         * The key is stored under "KEY_WORD".
         */
        fun start(context: Context, key: String = "搜索新闻") {
            context.startActivity(
                Intent(context, SearchActivity::class.java).putExtra("KEY_WORD", key)
            )
        }
    }

    private lateinit var mSearchAdapter: SearchAdapter
    private lateinit var dividerItemDecoration: CustomDividerItemDecoration
    /**
     * Each search rebuilds this list: showServices clears it and adds the application section,
     * then showNews adds the news section after it.
     */
    private var searchItems = mutableListOf<SearchBean>()

    override fun initLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun createViewBinding(): ActivitySearchBinding {
        return ActivitySearchBinding.inflate(layoutInflater)
    }

    private fun searchApplications(applicationName: String) {
        val data = HashMap<String, Any>()
        val dataMap = HashMap<String, Any>()
        dataMap["applicationName"] = applicationName
        // Only the first page of ten applications is requested, and no further pages are fetched
        // here.
        dataMap["pageNum"] = 1
        dataMap["pageSize"] = 10
        data["data"] = dataMap
        data["service"] = "core"
        data["api"] = "search/getApplicationList"
        ApiTrueClient.instance.create(AppService::class.java).getApplicationList(
            RequestBodyBuilder.build(data)
        ).compose(SchedulerProvider.compose())
            .compose(bindToLifecycle())
            .subscribe(object : ApiResponse<ResponseWrapper<SearchResponseBean>>(this@SearchActivity) {
                override fun onSuccess(code: String, data: Any?) {
                    if (code == "0" && data != null) {
                        val bean = data as SearchResponseBean
                        val list = bean.list
                        if (list != null && list.isNotEmpty()) {
                            showServices(list)
                        } else {
                            showServices(ArrayList())
                        }
                    } else {
                        // Any other code clears the previous search's results, as a failure does.
                        showServices(ArrayList())
                    }
                    // Articles are requested only after the application reply has been handled,
                    // which keeps the application section ahead of the news section.
                    searchArticles(applicationName)
                }

                override fun handleError(apiError: ApiResponse.ApiError) {
                    // A failed application search clears the old results and still runs the
                    // article search, without showing any toast.
                    showServices(ArrayList())
                    searchArticles(applicationName)
                }

            })
    }

    private fun searchArticles(key: String) {
        val data = HashMap<String, Any>()
        val dataMap = HashMap<String, Any>()
        dataMap["key"] = key
        data["data"] = dataMap
        data["service"] = "media"
        data["api"] = "index/searchArticleList"
        ApiTrueClient.instance.create(AppService::class.java).searchArticleList(
            RequestBodyBuilder.build(data)
        ).compose(SchedulerProvider.compose())
            .compose(bindToLifecycle())
            .subscribe(object :
                ApiResponse<ResponseWrapper<MutableList<SearchNewsBean>>>(this@SearchActivity) {
                override fun onSuccess(code: String, data: Any?) {
                    // A code other than "0" or null data leaves searchItems as showServices left
                    // it and does not touch the empty view.
                    if (code == "0" && data != null) {
                        val list = data as MutableList<SearchNewsBean>
                        if (list.isNotEmpty()) {
                            showNews(list)
                        } else {
                            showNews(ArrayList())
                        }
                    }
                }

                override fun handleError(apiError: ApiResponse.ApiError) {
                    Toast.makeText(
                        this@SearchActivity, apiError.errMsg, Toast.LENGTH_SHORT
                    ).show()
                }

            })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showServices(list: MutableList<SearchServiceBean>) {
        // Clearing also drops the previous search's news section. With an empty list, nothing is
        // added, but the notify still removes the old rows from the screen.
        searchItems.clear()
        if (list.isNotEmpty()) {
            // item type of the service section
            val searchBean = SearchBean(SearchBean.TYPE_APPLICATION)
            searchBean.list = list
            searchItems.add(searchBean)
        }
        mSearchAdapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showNews(list: MutableList<SearchNewsBean>) {
        // The empty path does not notify the adapter. The empty view appears only when there is no
        // application section either: three apps and zero news shows one section and hides the
        // empty view.
        if (list.isNotEmpty()) {
            // item type of the news section
            val searchBean = SearchBean(SearchBean.TYPE_NEWS)
            searchBean.newsList = list
            searchItems.add(searchBean)
            mSearchAdapter.notifyDataSetChanged()
        } else {
            viewBinding.layoutEmpty.emptyView.visibility =
                if (searchItems.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initListener() {
        super.initListener()
        viewBinding.ivBack.setOnClickListener { onBackPressed() }
        viewBinding.etSearchKeyword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                val text = sequence.toString()
                // The clear icon shows only while the field holds text.
                viewBinding.ivClear.visibility = if (text == "") View.GONE else View.VISIBLE
            }

            override fun afterTextChanged(editable: Editable?) {
            }

        })
        // Only the search action is consumed; returning false leaves other actions to their
        // default handling.
        viewBinding.etSearchKeyword.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    performSearch()
                    true
                }

                else -> false
            }
        }
        viewBinding.ivClear.setOnClickListener {
            // Results and text are cleared together, and setText("") fires onTextChanged, which
            // hides the clear icon again.
            searchItems.clear()
            mSearchAdapter.notifyDataSetChanged()
            viewBinding.etSearchKeyword.setText("")
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initView() {
        super.initView()
        viewBinding.ivClear.visibility = View.GONE
        // The empty view stays hidden until a search ends with no rows.
        viewBinding.layoutEmpty.emptyView.visibility = View.GONE
        viewBinding.rvSearch.setLayoutManager(LinearLayoutManager(this))
        mSearchAdapter = SearchAdapter(searchItems)
        mSearchAdapter.setSeeMoreListener(object : SearchAdapter.OnSeeMoreListener {
            override fun onSeeMore() {
                // This reads the field as it is now, which may differ from the last searched key
                // if the text was edited afterwards.
                val text = viewBinding.etSearchKeyword.getText().toString()
                MoreNewsActivity.start(this@SearchActivity, text)
            }
        })
        viewBinding.rvSearch.setAdapter(mSearchAdapter)
        dividerItemDecoration = CustomDividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable: Drawable? = getDrawable(R.drawable.divider)
        // If the drawable cannot be loaded, setDrawable is skipped and the decoration is added
        // without it.
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable)
        }
        viewBinding.rvSearch.addItemDecoration(dividerItemDecoration)
        showInput(viewBinding.etSearchKeyword)
    }

    override fun initWindow() {
        super.initWindow()
        StatusBarHelper.setLightStatusBar(this, true)
    }

    private fun performSearch() {
        hideInput(viewBinding.etSearchKeyword)
        // The empty view is hidden before the request goes out. An empty key sends nothing and
        // leaves the current results, but only "" is skipped, so a key of spaces is still
        // searched.
        viewBinding.layoutEmpty.emptyView.visibility = View.GONE
        val searchKey = viewBinding.etSearchKeyword.text.toString()
        if (searchKey != "") {
            StatisticsTracker.trackSearch(searchKey)
            searchApplications(searchKey)
        }
    }
}
