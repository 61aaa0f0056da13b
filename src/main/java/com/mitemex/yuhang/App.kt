/*
 * Application that stores itself as the static instance and initializes networking, push, WeChat
 * and Weibo sharing only once consent is recorded. That happens either at launch, when the stored
 * flag is "1", or when init is called after the user agrees. It also holds per-session login and
 * navigation state that pages read and write.
 */
package com.mitemex.yuhang

import android.app.Application
import cn.jpush.android.api.JPushInterface
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable
import com.mitemex.yuhang.common.network.ApiTrueClient
import com.mitemex.yuhang.common.utils.WXUtils
import com.mitemex.yuhang.common.utils.WeiboShareUtils
import com.mitemex.yuhang.pages.mine.bean.JumpBean
import shared.mobile.core.util.tool.KeyValueStore

class App : Application() {

    /** 本次会话的登录信息, 登录成功时写入 */
    class Store {
        var token = ""
        var userId = ""
    }

    val store = Store()
    var webTag = ""
    var loginStatus = ""
    var realNameState = ""
    var jumpTag: String? = null
    var jumpBean: JumpBean? = null

    override fun onCreate() {
        super.onCreate()
        // Set before init runs, so code executed during initialization can already reach
        // App.instance.
        instance = this
        // 已同意隐私政策的启动直接初始化
        if (KeyValueStore.getString(KEY_CONSENT) == "1") init()
    }

    /**
     * 同意隐私政策后初始化网络、分享与推送
     */
    fun init() {
        ApiTrueClient.instance.initialize()
        JPushInterface.init(this)
        WXUtils.initApi(this)
        WeiboShareUtils.initialize(this)
    }

    companion object {
        /**
         * KeyValueStore key whose value "1" records that the user agreed to the privacy policy.
         */
        const val KEY_CONSENT = "collectPersonalInformation"

        /**
         * lateinit, so reading it before onCreate throws UninitializedPropertyAccessException.
         */
        lateinit var instance: App
            private set

        /** 应用内事件, "1" 表示账号已退出 */
        val rxEvent: Observable<String>
            get() = LiveEventBus.get("rxEvent")
    }
}
