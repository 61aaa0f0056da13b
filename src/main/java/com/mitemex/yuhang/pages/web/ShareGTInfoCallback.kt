/*
 * Records a share statistic for the fragment's shareGTInfo once a Weibo share ends. Success and
 * failure record alike, and a null shareGTInfo records nothing.
 */
package com.mitemex.yuhang.pages.web

import com.mitemex.yuhang.common.utils.WeiboShareUtils

import shared.mobile.core.util.tool.StatisticsTracker

class ShareGTInfoCallback(
    private val fragment: WebFragment
) : WeiboShareUtils.ShareListener {
    override fun onSuccess() {
        fragment.shareGTInfo?.let {
            StatisticsTracker.trackShare(it, 4)
        }
    }

    override fun onFailure(msg: String) {
        fragment.shareGTInfo?.let {
            StatisticsTracker.trackShare(it, 4)
        }
    }
}
