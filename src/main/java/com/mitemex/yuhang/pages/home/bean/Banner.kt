/*
 * Serializable data class for a banner entry, with Long timestamps and an Int sort value.
 */
package com.mitemex.yuhang.pages.home.bean

import java.io.Serializable

data class Banner(
    val bannerId: Int,
    val bannerName: String,
    val bannerUrl: String,
    val createTime: Long,
    val modifyTime: Long,
    val redirectUrl: String,
    val sort: Int,
    val status: String
):Serializable
