/*
 * Serializable entry for an app service that does not override equals, so instances compare by
 * reference. Its companion converts a SearchServiceBean, replacing nulls with defaults, so that
 * bean can be used where ExtraData is expected.
 */
package com.mitemex.yuhang.pages.home.bean

import com.mitemex.yuhang.pages.search.bean.SearchServiceBean
import java.io.Serializable

class ExtraData(
    val appStatus: Int,
    val applicationName: String,
    val authOfApp: String, //服务权限
    val iconUrl: String,
    val id: Long,
    val jumpUrl: String,
    val messageOffline: String,
    val modifyTime: String,
    val isThirdApp: Int,

    val auditStatus: Int,
    val createTime: Long,
) : Serializable {
    companion object {
        /**
         * Null numbers become 0 and null strings become empty, except authOfApp, which defaults to
         * "2"; iconUrl is copied as is, and auditStatus and createTime are always 0.
         */
        fun searchServiceBeanToExtraData(bean: SearchServiceBean) : ExtraData {

            return ExtraData(
                appStatus = bean.appStatus ?: 0,
                applicationName = bean.applicationName ?: "",
                authOfApp = bean.authOfApp ?: "2",
                iconUrl = bean.iconUrl,
                id = bean.id ?: 0,
                jumpUrl = bean.jumpUrl ?: "",
                messageOffline = bean.messageOffline ?: "",
                modifyTime = bean.modifyTime ?: "",
                isThirdApp = bean.isThirdApp ?: 0,
                auditStatus = 0,
                createTime = 0
            )
        }
    }
}
