/*
 * Serializable single stage entry with its ids, name, status and ExtraData list.
 */
package com.mitemex.yuhang.pages.home.bean

import java.io.Serializable

data class StageX(
    val categoryId: Int,
    val extraData: List<ExtraData>,
    val stageId: Int,
    val stageName: String,
    val status: Int
):Serializable
