/*
 * Turns a tapped push notification into a stack of app screens, then closes itself. The intent is
 * parsed into a JPushBean, and the message id and title are recorded. The first letter of loc_key
 * then picks the route. Keys starting with N, O or D dispatch a PushMessage, then open either the
 * main screen with a web page on top or only the welcome screen. All other keys open the welcome
 * screen and the message center, with a web page on top when a url is present.
 */
package com.mitemex.yuhang.business.jpush

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import base.app.lib.common.util.PushMessage
import base.app.lib.common.util.PushRouter
import base.app.lib.push.parser.PushIntentParser
import com.mitemex.yuhang.pages.launch.WelcomeActivity
import com.mitemex.yuhang.pages.main.MainActivity
import com.mitemex.yuhang.pages.mine.activity.MessageCenterActivity
import com.mitemex.yuhang.pages.web.ShareBean
import com.mitemex.yuhang.pages.web.WebActivity
import com.google.gson.Gson
import shared.mobile.core.util.tool.StatisticsTracker

class JPushTempActivity : Activity() {
    /**
     * 通知+App启动页 Activity
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bean: JPushBean? = PushIntentParser.parseNotificationIntent(intent)
        Log.i("JPushTempActivity", "onCreate ${Gson().toJson(bean)}")
        // If the intent parses to null, no screen is started; the page closes either way.
        bean?.let {
            StatisticsTracker.record(bean.msg_id, bean.n_title)
            // A missing extras object gives an empty key, which matches no prefix, so such a push
            // takes the message center route; a key like "D12" takes the first route.
            val locKey = bean.n_extras?.loc_key ?: ""

            if (locKey.startsWith("N") || locKey.startsWith("O") || locKey.startsWith("D")) {
                val message = PushMessage().apply {
                    url = bean.n_extras?.httpUrl ?: ""
                    title = "通知消息"
                }
                // The message is dispatched before the resumed check, so it goes out whether or
                // not the pushed page is opened.
                PushRouter.dispatch(message)

                // While the main screen has not run yet, the app only starts from the welcome
                // screen. The pushed page is not opened.
                if (!MainActivity.isResumed()) {
                    //重新启动app
                    startActivity(Intent(this@JPushTempActivity, WelcomeActivity::class.java))
                } else {
                    val mainPage = Intent(this@JPushTempActivity, MainActivity::class.java)

                    val shareUrl = bean.n_extras?.httpUrl ?: ""
                    val sharePic = bean.n_extras?.pictureUrl ?: ""
                    // The fixed default is used only when title is null; an empty title stays
                    // empty.
                    val shareDesc = bean.n_extras?.title ?: "看余杭"
                    val shareTitle = bean.n_content ?: ""
                    // createIntent may return null; in that case a plain WebActivity intent
                    // carrying only the url is used, without any share data.
                    val webActivity = WebActivity.createIntent(this@JPushTempActivity, shareUrl, ShareBean.fromMap(linkedMapOf(
                            "shareUrl" to shareUrl,
                            "sharePictureUrl" to sharePic,
                            "shareTitle" to shareTitle,
                            "shareDesc" to shareDesc)))
                            ?: Intent(this@JPushTempActivity, WebActivity::class.java).putExtra(WebActivity.KEY_URL, bean.n_extras?.httpUrl
                                    ?: "")

                    // With startActivities the last intent ends on top, so pressing back from the
                    // web page returns to the main screen.
                    this@JPushTempActivity.startActivities(arrayOf(mainPage, webActivity))
                }
            } else {
                val welcome = Intent(this@JPushTempActivity, WelcomeActivity::class.java)
                val messageCenter = Intent(this@JPushTempActivity, MessageCenterActivity::class.java)
                val shareUrl = bean.n_extras?.httpUrl ?: ""
                val sharePic = bean.n_extras?.pictureUrl ?: ""
                val shareTitle = bean.n_content
                // Unlike the first route, a missing title here leaves the share description empty
                // instead of using a default.
                val shareDesc = bean.n_extras?.title ?: ""
                val webActivity = WebActivity.createIntent(this@JPushTempActivity, shareUrl, ShareBean.fromMap(linkedMapOf(
                        "shareUrl" to shareUrl,
                        "sharePictureUrl" to sharePic,
                        "shareTitle" to shareTitle,
                        "shareDesc" to shareDesc)))
                        ?: Intent(this, WebActivity::class.java).putExtra(WebActivity.KEY_URL, bean.n_extras?.httpUrl
                                ?: "")
                // isEmpty is true for both a null and an empty url, so the web page joins the
                // stack only when there is a url to load.
                if (TextUtils.isEmpty(bean.n_extras?.httpUrl)) {
                    this@JPushTempActivity.startActivities(arrayOf(welcome, messageCenter))
                } else {
                    this@JPushTempActivity.startActivities(arrayOf(welcome, messageCenter, webActivity))
                }
            }
        }
        // Finishing in every case keeps this routing screen out of the back stack.
        finish()
    }
}
