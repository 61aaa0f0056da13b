/*
 * Serializable data class for an article item; several fields are typed Any, so their shape is not
 * fixed here.
 */
package com.mitemex.yuhang.pages.home.bean

import java.io.Serializable

data class Article(
    val articlePublishTime: Any,
    val articleSourceName: Any?,
    val articleType: Any?,
    val articleVideoTime: Any,
    val createTime: Long,
    val id: Int,
    val imageUrl: String,
    val jumpUrl: String,
    val title: String,
    val shareImageUrl: String?
):Serializable
