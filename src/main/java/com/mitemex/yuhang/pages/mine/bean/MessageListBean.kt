/*
 * Serializable record of one pushed message, bound into rows by both message adapters.
 */
package com.mitemex.yuhang.pages.mine.bean

import java.io.Serializable

class MessageListBean : Serializable {
    var businessId: String? = null

    var userId: String? = null

    var pushId: Long? = null
    var pushSerialNo: String? = null
    var data: String? = null
    var type = 0

    var userGroup: String? = null
    var title //"消息标题"
            : String? = null
    var httpUrl: String? = null

    var content //"消息内容"
            : String? = null

    var iconUrl: String? = null

    /**
     * A non-empty value switches both adapters to the image layout.
     */
    var pictureUrl: String? = null

    var validTime: Long? = null

    /**
     * Epoch milliseconds; both adapters format it and require it to be set.
     */
    var pushTime: Long? = null

    var readStatus = 0

    var modifyTime: Long? = null

    var createTime: Long? = null
    var showUp = 0
}
