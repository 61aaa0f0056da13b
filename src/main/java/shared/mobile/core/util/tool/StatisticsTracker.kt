/*
 * Collects every record as event:value in an in-memory list kept for the life of the process, and
 * also logs it at info level. For example, recordTabClick(2, "Mine") adds tabClick:2,Mine.
 */
package shared.mobile.core.util.tool

import android.util.Log
import com.mitemex.yuhang.pages.web.ShareGTInFoBean

/**
 * 埋点统计: 每条记录保存在本次运行的记录表中并写入日志
 */
object StatisticsTracker {
    /**
     * The list grows without limit; nothing here clears it.
     */
    val records = mutableListOf<String>()

    /**
     * Adds init: with an empty value.
     */
    fun init() = record("init", "")

    fun record(event: String, value: String) {
        records.add("$event:$value")
        Log.i("StatisticsTracker", "$event:$value")
    }

    /** 应用(服务)点击 */
    fun recordAppClick(appId: String, appName: String) = record("appClick", "$appId,$appName")

    /** 底部tab点击 */
    fun recordTabClick(index: Int, title: String) = record("tabClick", "$index,$title")

    /** 新闻/横幅点击 */
    fun trackNewsClick(title: String, articleId: String, moduleId: String, source: String) =
        record("newsClick", "$title,$articleId,$moduleId,$source")

    /** 搜索关键词 */
    fun trackSearch(key: String) = record("search", key)

    fun trackShare(info: ShareGTInFoBean, type: Int) = record("share", "$type,${info.EventName}")

    /** 页面可见性上报 */
    fun report(params: Map<String, Any?>) = record("page", params.toString())
}
