/*
 * Serializable record of one collected application; MineCollectionAdapter reads only
 * applicationName and iconUrl.
 */
package com.mitemex.yuhang.pages.mine.bean

import java.io.Serializable

class MineCollectionBean: Serializable {
    var collectName: String?=null
    var applicationName: String?=null
    var messageOffline: String?=null  //	离线消息
    var authOfApp: String?=null  //鉴权
    var modifyTime: String?=null
    var jumpUrl: String?=null  //前往网页的链接地址
    var appStatus: Int?=null
    var redirectUrl: String?=null  //	重定向地址
    var createTime: String?=null
    var id: Long?=null
    var auditStatus: Int?=null
    var iconUrl: String?=null
    var isThirdApp: Int?=null  //	是否第三方应用
    /**
     * Unlike the other numeric fields, type and collectId are non-null and start at 0.
     */
    var type: Int=0
    var collectId:Int=0
}
