/*
 * Serializable pair of an article list and a banner list.
 */
package com.mitemex.yuhang.pages.home.bean

import java.io.Serializable

data class MediaBean(
    val articleList: List<Article>,
    val bannerList: List<BannerX>
):Serializable
