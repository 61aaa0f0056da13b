/*
 * Serializable data class with the same fields as Article, except that articleSourceName and
 * articleType are a non-null String and Int.
 */
package com.mitemex.yuhang.pages.home.bean

import java.io.Serializable

data class BannerX(
    val articlePublishTime: Any,
    val articleSourceName: String,
    val articleType: Int,
    val articleVideoTime: Any,
    val createTime: Long,
    val id: Int,
    val imageUrl: String,
    val jumpUrl: String,
    val title: String,
    val shareImageUrl: String?
):Serializable
