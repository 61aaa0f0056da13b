/*
 * Receives push broadcasts and routes them by action in onReceive. A received custom message
 * brings the main screen forward. A received notification may install a custom notification
 * layout, depending on a stored flag. An opened notification goes to handleNotificationOpened,
 * which reads the JSON extras and starts a screen stack chosen by the first letter of loc-key. Any
 * exception thrown along the way is caught in onReceive, so a malformed push opens nothing.
 */
package com.mitemex.yuhang.business.jpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.os.Bundle
import cn.jpush.android.api.CustomPushNotificationBuilder
import cn.jpush.android.api.JPushInterface
import com.mitemex.yuhang.R
import com.mitemex.yuhang.pages.main.MainActivity
import com.mitemex.yuhang.pages.mine.activity.MessageCenterActivity
import com.mitemex.yuhang.pages.web.ShareBean
import com.mitemex.yuhang.pages.web.WebActivity
import org.json.JSONObject
import shared.mobile.core.util.tool.KeyValueStore
import shared.mobile.core.util.tool.StatisticsTracker

/**
 * 自定义接收器
 */
class MyReceiver : BroadcastReceiver() {

    fun handleNotificationOpened(context: Context, bundle: Bundle) {
        // The cast throws when the extra is absent, and onReceive's catch then ends the handling.
        val json = bundle.get(JPushInterface.EXTRA_EXTRA) as String
        val obj = JSONObject(json)
        // getString throws JSONException for a missing key; of the fields read here, only title
        // has a fallback.
        val locKey = obj.getString("loc-key")
        // Takes the first character, so "O12" gives "O"; an empty key makes substring throw.
        val locKeyPrefix = locKey.substring(0, 1)
        val httpUrl = obj.getString("httpUrl")
        val title = try {
            obj.getString("title")
        } catch (e: Exception) {
            "看余杭"
        }
        val pictureUrl = obj.getString("pictureUrl")

        /// 解析通知主体内容
        val payload = bundle.getString(JPushInterface.EXTRA_ALERT, "看余杭")
        StatisticsTracker.record(locKey, payload)

        // Prefixes other than O, Q, S and D fall through without starting any screen.
        when (locKeyPrefix) {
            "O", "Q", "S" -> {
                val activities = ArrayList<Intent>()
                //打开 首页 消息页 二级页
                val mainPage = Intent(context, MainActivity::class.java)
                        .putExtras(bundle)
                        .addFlags(FLAG_ACTIVITY_NEW_TASK)
                activities.add(mainPage)
                val messageCenterActivity = Intent(context, MessageCenterActivity::class.java)
                        .addFlags(FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("loc-key", "0")
                activities.add(messageCenterActivity)
                // With a url the stack is main, message center, web page, with the web page on
                // top; without one it stops at the message center.
                if (httpUrl != "") {
                    activities.add(WebActivity.createIntent(context, httpUrl, ShareBean.fromMap(linkedMapOf(
                            "shareUrl" to httpUrl,
                            "sharePictureUrl" to pictureUrl,
                            "shareTitle" to payload,
                            "shareDesc" to title)))
                            ?: Intent(context, WebActivity::class.java)
                                    .putExtra(WebActivity.KEY_URL, httpUrl))//跳转对应的url
                }
                context.startActivities(activities.toTypedArray())
            }
            "D" -> {

                val mainPage = Intent(context, MainActivity::class.java)
                        .putExtras(bundle).addFlags(FLAG_ACTIVITY_NEW_TASK)

                val webDetailActivity =
                        WebActivity.createIntent(context, httpUrl, ShareBean.fromMap(linkedMapOf(
                                "shareUrl" to httpUrl,
                                "sharePictureUrl" to pictureUrl,
                                "shareTitle" to payload,
                                "shareDesc" to title)))
                                ?.addFlags(FLAG_ACTIVITY_NEW_TASK)
                                ?: Intent(context, WebActivity::class.java)
                                        .putExtra(WebActivity.KEY_URL, httpUrl).addFlags(FLAG_ACTIVITY_NEW_TASK)
                // The main screen sits under the detail page, so back from the detail page lands
                // on the main screen.
                context.startActivities(arrayOf(mainPage, webDetailActivity))
            }
        }
    }

    fun setNotificationBuilder(context: Context, bundle: Bundle) {
        val builder = CustomPushNotificationBuilder(context, R.layout.layout_push_notification, R.id.icon, R.id.title, R.id.text)
        builder.layoutIconDrawable = R.mipmap.ic_launcher

        builder.developerArg0 = "developerArg2"
        // Registering under builder id 2 replaces whatever builder that id had before;
        // notifications that select id 2 use this layout.
        JPushInterface.setPushNotificationBuilder(2, builder)
    }

    override fun onReceive(context: Context, intent: Intent) {
        try {
            // Broadcasts without extras are ignored.
            val bundle = intent.extras ?: return
            when (intent.action) {
                JPushInterface.ACTION_REGISTRATION_ID -> {
                }
                JPushInterface.ACTION_MESSAGE_RECEIVED -> {
                    val openMainActivity = Intent(context, MainActivity::class.java)
                    openMainActivity.putExtras(bundle)
                    // CLEAR_TOP reuses an existing MainActivity in the task and finishes the
                    // screens above it, and the message extras are handed to it.
                    openMainActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(openMainActivity)
                }
                JPushInterface.ACTION_NOTIFICATION_RECEIVED -> {
                    val notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID)
                    val idPush = KeyValueStore.getString("idPushCheck")
                    //自定义消息栏设置
                    if (idPush == "" || idPush == "1") {
                        setNotificationBuilder(context, bundle)
                    }
                }
                JPushInterface.ACTION_NOTIFICATION_OPENED -> {
                    handleNotificationOpened(context, bundle)
                }
                JPushInterface.ACTION_CONNECTION_CHANGE -> {
                }
                else -> {
                }
            }
        } catch (e: Exception) {

        }
    }
}
