/*
 * Builds multi-line text with the package, app version, Android release and SDK level, device
 * maker and model, API base URL and static resource domain.
 */
package base.lib.common.core.util

import android.content.Context
import android.os.Build
import lib.app.core.config.ApiConfig
import shared.mobile.core.util.tool.AppInfo

/**
 * 开发者模式显示的运行参数
 */
object DevelopParams {
    fun describe(context: Context): String =
        "包名：${context.packageName}\n版本：${AppInfo.versionName()}\n系统：Android ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})\n" +
            "设备：${Build.MANUFACTURER} ${Build.MODEL}\n接口：${ApiConfig.baseUrl()}\n静态资源：${ApiConfig.STATIC_DOMAIN_NAME}"
}
