/*
 * Opens a service after checking its access level. It asks for login first if needed, then for
 * real-name verification. It then opens a native page by name, hands external links to the system,
 * or opens the in-app web page.
 */
package shared.mobile.core.util.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.mitemex.yuhang.App
import com.mitemex.yuhang.pages.login.LoginActivity
import com.mitemex.yuhang.pages.mine.activity.MessageCenterActivity
import com.mitemex.yuhang.pages.mine.bean.JumpBean
import com.mitemex.yuhang.pages.realname.RealNameCardActivity
import com.mitemex.yuhang.pages.web.WebActivity
import lib.app.core.data.user.UserInfoStore

/**
 * 打开服务 (首页, 更多, 搜索, 收藏, 消息, 一码通共用)
 */
object RouteHelper {
    /** 按名字打开的原生页面 */
    private val pages = mapOf("MessageCenterActivity" to MessageCenterActivity::class.java)

    /**
     * autoType 为服务所需权限: "2" 需登录, "3" 需实名 (authLevel 3 或 4), 其他值 ("1") 直接打开。
     * jumpUrl 为原生页面名或网址; thread 为 1 (第三方应用) 时网址交给系统浏览器, 否则在应用内打开,
     * appId 供网页收藏该服务。
     */
    fun navigate(autoType: String, jumpUrl: String, thread: Int, activity: Activity, appId: String = "") {
        // autoType 2 and 3 both need a token; without one, only the login screen opens and no
        // pending jump is stored.
        if ((autoType == "2" || autoType == "3") && UserInfoStore.getToken().isEmpty()) {
            LoginActivity.start(activity)
            return
        }
        // Missing user info gives a null level, which counts as unverified.
        val authLevel = UserInfoStore.getUserInfo()?.authLevel
        if (autoType == "3" && authLevel != 3 && authLevel != 4) {
            // 实名通过后 MainActivity 重新获取用户信息, 再完成这次跳转
            App.instance.jumpTag = "realName"
            App.instance.jumpBean = JumpBean().also {
                it.autoOfApp = autoType
                it.jumpUrl = jumpUrl
                it.thread = thread
            }
            RealNameCardActivity.start(activity)
            return
        }
        // Native pages take priority over thread: jumpUrl MessageCenterActivity opens that screen
        // even when thread is 1.
        val page = pages[jumpUrl]
        when {
            page != null -> activity.startActivity(Intent(activity, page))
            thread == 1 -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl)))
            else -> WebActivity.start(activity, jumpUrl, collection = appId)
        }
    }
}
