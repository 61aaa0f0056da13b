package base.app.lib.push.parser

import android.content.Intent
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

/**
 * 厂商通道通知打开落地页时带来的推送数据(JSON): 华为在 intent.data 中, 其他厂商在 extras 的 JMessageExtra 中
 */
object PushIntentParser {
    /** 解析为 T; 没有数据或不是 JSON 时为 null */
    inline fun <reified T> parseNotificationIntent(intent: Intent): T? {
        val data = intent.data?.toString()?.takeIf { it.isNotEmpty() } ?: intent.extras?.getString("JMessageExtra")
        return try {
            Gson().fromJson(data, T::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
    }
}
