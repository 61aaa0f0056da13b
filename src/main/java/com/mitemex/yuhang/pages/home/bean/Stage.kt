/*
 * Serializable group of StageX entries tagged with a parent id and display type.
 */
package com.mitemex.yuhang.pages.home.bean

import java.io.Serializable

data class Stage(
    val displayType: Int,
    val parentStageId: Int,
    val remark: String,
    val stageList: List<StageX>
):Serializable
