/*
 * Hosts a WebFragment showing the news home page and turns web callbacks and tab visibility
 * changes into statistics reports. onParamsReceived keeps the params whose "startPage" is "1" as
 * startParams, and reportPageVisibility reuses that same map, rewriting "startPage" to "1" or "0"
 * before each report. stop() raises skipCount, which swallows the next visibility change. onResume
 * reloads the page when the shared store holds a token, clearing it first.
 */
package com.mitemex.yuhang.pages.main

import android.text.TextUtils
import android.util.Log
import com.mitemex.base.BaseFragment
import com.mitemex.yuhang.App
import com.mitemex.yuhang.R
import com.mitemex.yuhang.pages.web.WebFragment
import com.google.gson.Gson
import lib.app.core.config.ApiConfig
import shared.mobile.core.util.tool.StatisticsTracker

class NewsFragment : BaseFragment(), WebFragment.GTListener {

    private lateinit var webFragment: WebFragment
    /**
     * Set only by a callback with "startPage" == "1"; while null, every visibility report is
     * dropped.
     */
    private var startParams: LinkedHashMap<String, Any?>? = null

    // Number of upcoming visibility changes to ignore, raised by stop()
    private var skipCount = 0

    private val homeUrl = ApiConfig.baseUrl() + "media-h5/#/newsHome"

    override fun onParamsReceived(params: LinkedHashMap<String, Any?>) {//web端传过来的数据
        Log.d("NewsFragment", "begin: ${Gson().toJson(params)}")

        if (params["startPage"] == "1") {
            startParams = params
        }

        if (userVisibleHint) {
            reportPageVisibility(params["startPage"] == "1")
        }

    }

    override fun onResume() {
        super.onResume()

        App.instance.store.let { cache ->

            if (!TextUtils.isEmpty(cache.token)) {
                cache.token = ""

                webFragment.reLoad()

            }
        }
    }


    override fun initView() {
        super.initView()

        webFragment = WebFragment(true, homeUrl)
        webFragment.initGTListener(this)

        childFragmentManager.beginTransaction().add(R.id.fl_web_view, webFragment)
            .commitAllowingStateLoss()

    }

    fun reportPageVisibility(isVisible: Boolean) {
        // Each call uses up one skip, so two stop() calls swallow the next two changes, shown or
        // hidden alike.
        if (skipCount > 0) {
            skipCount--
            return
        }

        if (isVisible) {
            startParams?.also {
                it["startPage"] = "1"
                StatisticsTracker.report(it)
            }
        } else {
            startParams?.also {
                it["startPage"] = "0"
                StatisticsTracker.report(it)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        reportPageVisibility(isVisibleToUser)
    }

    override fun stop() {
        skipCount++
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initLayoutId(): Int {
        return R.layout.news_fragment
    }
}
