/*
 * Serializable record for one service entry in search results. Every field is mutable and all
 * except iconUrl are nullable, so readers must handle null.
 */
package com.mitemex.yuhang.pages.search.bean

import java.io.Serializable

class SearchServiceBean : Serializable {

    var modifyTime: String? = "2021-10-20 16:06:05" // 最后修改时间
    var createTime: String? = "2021-10-18 15:05:07" // 创建时间
    var authOfApp: String? = "" // 授权信息
    var iconUrl: String = "" // 图标url
    var id: Long? = 0 //id
    var messageOffline: String? = "" // 应用未开通的提示语
    var appStatus: Int? = 0 // 是否开通
    var isThirdApp: Int? = 0 //是否是三方应用
    var applicationName: String? = "健康码" // 应用名称
    var jumpUrl: String? = "" // 跳转url

}
