/*
 * Records each login as one comma-joined line under the loginSession key of StatisticsTracker,
 * through a single shared instance.
 */
package app.core.lib.service.session

import android.content.Context
import shared.mobile.core.util.tool.AppInfo
import shared.mobile.core.util.tool.StatisticsTracker

/**
 * 登录会话上报: 每次登录带新的请求序号, 与埋点记在同一记录表
 */
class LoginSession private constructor() {

    /** [type] 登录方式, [success] 是否登录成功 */
    fun reportLogin(context: Context, requestCode: Int, type: Int, appInfo: AppInfo, success: Boolean) {
        // Fields in order: request code, login type, package name, version name, success flag.
        StatisticsTracker.record(
            "loginSession",
            "$requestCode,$type,${context.packageName},${appInfo.versionName},$success"
        )
    }

    companion object {
        /** 上报序号, 调用方每次登录前加一 */
        var requestCode = 0

        private val instance = LoginSession()

        fun getInstance(): LoginSession = instance
    }
}
