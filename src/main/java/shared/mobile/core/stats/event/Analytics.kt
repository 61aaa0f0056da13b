/*
 * Turns analytics events into StatisticsTracker records, e.g. onEvent("home", "42", "Banner")
 * becomes event:home,42,Banner,click.
 */
package shared.mobile.core.stats.event

import android.app.Activity
import android.content.Context
import shared.mobile.core.util.tool.StatisticsTracker

/**
 * 行为分析事件, 与埋点统计记在同一记录表
 */
object Analytics {
    fun onEvent(category: String, id: String, name: String, action: String = "click") =
        StatisticsTracker.record("event", "$category,$id,$name,$action")

    fun onLogin(context: Context) = StatisticsTracker.record("login", context.packageName)

    /** 上报退出后执行退出流程 */
    fun logout(activity: Activity, onDone: () -> Unit) {
        // The record is written before onDone runs, on the same thread.
        StatisticsTracker.record("logout", activity.localClassName)
        onDone()
    }
}
