/*
 * Holds the home screen's banner, stage and tab lists as one Serializable value.
 */
package com.mitemex.yuhang.pages.home.bean

import com.mitemex.yuhang.pages.main.bean.TabListBean
import java.io.Serializable

data class HomeBean(
    val bannerList: List<Banner>,
    val stageList: List<Stage>,
    val tabList: List<TabListBean>
): Serializable
