/*
 * Embeds a WebFragment loading the live-streaming H5 page from ApiConfig's base URL into
 * fl_shop_web_view; unlike the news tab, it registers no listener and never reloads.
 */
package com.mitemex.yuhang.pages.main

import com.mitemex.base.BaseFragment
import com.mitemex.yuhang.R
import com.mitemex.yuhang.pages.web.WebFragment
import lib.app.core.config.ApiConfig

class ShopFragment : BaseFragment() {


    override fun initLayoutId(): Int {
        return R.layout.shop_fragment
    }

    override fun initView() {
        super.initView()

        val webFragment = WebFragment(
            true,
            ApiConfig.baseUrl() + "media-h5/#/liveStreaming"
        )

        childFragmentManager.beginTransaction().add(R.id.fl_shop_web_view, webFragment)
            .commitAllowingStateLoss()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
