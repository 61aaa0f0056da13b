/*
 * Shows the full list of news articles that match a keyword passed in under "KEY_WORD". initView
 * builds the adapter over mNewsList, initData sets the title and sends the article search, and a
 * successful non-empty reply replaces the list contents and refreshes the adapter. Tapping a row
 * opens its jumpUrl in WebActivity. Both mNewsList and mNewsAdapter are lateinit, so initView must
 * run before initListener and before any reply arrives.
 */
package com.mitemex.yuhang.pages.search

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.mitemex.base.BaseVBActivity
import com.mitemex.yuhang.R
import com.mitemex.yuhang.common.network.ApiResponse
import com.mitemex.yuhang.common.network.ApiTrueClient
import com.mitemex.yuhang.common.network.ResponseWrapper
import com.mitemex.yuhang.databinding.ActivityMoreNewsBinding
import com.mitemex.yuhang.pages.search.adapter.NewsAdapter
import com.mitemex.yuhang.pages.search.bean.SearchNewsBean
import com.mitemex.yuhang.pages.web.WebActivity
import lib.app.core.common.net.RequestBodyBuilder
import lib.app.core.common.net.SchedulerProvider
import lib.app.core.common.util.StatusBarHelper
import lib.app.core.data.remote.AppService

class MoreNewsActivity : BaseVBActivity<ActivityMoreNewsBinding>() {
    companion object {
        /**
         * Stores the keyword under "KEY_WORD", the same extra that initData reads back and that
         * SearchActivity's "see more" passes in.
         */
        fun start(context: Context, word: String) {
            context.startActivity(
                Intent(context, MoreNewsActivity::class.java).putExtra("KEY_WORD", word)
            )
        }
    }

    private lateinit var mNewsAdapter: NewsAdapter
    /**
     * updateNews changes this list in place and then notifies the adapter that initView built over
     * it.
     */
    private lateinit var mNewsList: MutableList<SearchNewsBean>

    override fun initLayoutId(): Int {
        return R.layout.activity_more_news
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateNews(list: List<SearchNewsBean>) {
        // Clearing before addAll replaces the old rows instead of appending to them.
        mNewsList.clear()
        mNewsList.addAll(list)
        mNewsAdapter.notifyDataSetChanged()
    }

    override fun initData() {
        super.initData()
        // A missing extra falls back to an empty string, and that is still shown as the title and
        // sent as the search key.
        val word = intent.getStringExtra("KEY_WORD") ?: ""
        viewBinding.tvTitle.text = word
        loadNews(word)
    }

    override fun initListener() {
        super.initListener()
        viewBinding.ivBack.setOnClickListener { onBackPressed() }
        // The position indexes adapter.data, and the cast assumes every row is a SearchNewsBean;
        // rows with a null jumpUrl ignore the click.
        mNewsAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as SearchNewsBean
            val url = item.jumpUrl
            if (url != null) {
                WebActivity.start(this, url)
            }
        }
    }

    override fun initView() {
        super.initView()
        mNewsList = ArrayList()
        mNewsAdapter = NewsAdapter(mNewsList)
        viewBinding.rvNews.layoutManager = LinearLayoutManager(this)
        viewBinding.rvNews.adapter = mNewsAdapter
    }

    override fun initWindow() {
        super.initWindow()
        StatusBarHelper.setLightStatusBar(this, true)
    }

    override fun createViewBinding(): ActivityMoreNewsBinding {
        return ActivityMoreNewsBinding.inflate(layoutInflater)
    }

    private fun loadNews(key: String) {
        // The keyword is nested under "data", and "service" and "api" route the call, so the key
        // "abc" gives {data: {key: abc}, service: media, api: index/searchArticleList}.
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
                ApiResponse<ResponseWrapper<MutableList<SearchNewsBean>>>(this@MoreNewsActivity) {
                override fun onSuccess(code: String, data: Any?) {
                    // A code other than "0" or null data does nothing, with no message; an empty
                    // list shows a toast and keeps the rows already on screen.
                    if (code == "0" && data != null) {
                        val newsList = data as MutableList<SearchNewsBean>
                        if (newsList.isNotEmpty()) {
                            updateNews(newsList)
                        } else {
                            Toast.makeText(
                                this@MoreNewsActivity,
                                "没有搜索到新闻",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }
                }

                // Errors only show errMsg as a toast and leave the current list untouched.
                override fun handleError(apiError: ApiResponse.ApiError) {
                    Toast.makeText(
                        this@MoreNewsActivity, apiError.errMsg, Toast.LENGTH_SHORT
                    ).show()
                }

            })
    }
}
