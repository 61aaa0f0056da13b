/*
 * Login state means a non-empty token, and the advert check reads the cached splash list.
 */
package shared.mobile.core.util.helper

import android.content.Context
import lib.app.core.data.user.UserInfoStore
import shared.mobile.core.util.tool.KeyValueStore

/**
 * 登录状态, 设计尺寸换算, 启动广告
 */
object AppUtils {
    fun isLogin(): Boolean = UserInfoStore.getToken().isNotEmpty()

    /** 像素换算为dp */
    fun convertSize(context: Context, px: Float): Int = (px / context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Uses the same rounding as convertSize: 91 px at density 2.0 gives 45.5 + 0.5, truncated to
     * 46.
     */
    fun convertHeight(context: Context, px: Float): Int = convertSize(context, px)

    /** 是否有缓存的启动广告 */
    fun hasAdvert(context: Context): Boolean = KeyValueStore.getSplash().isNotEmpty()
}
