/*
 * Drives the settings screen: it shows the cache size, clears the cache, toggles three preference
 * switches backed by KeyValueStore, and signs the user out. onCreate fills the cache label and
 * then wires every view. Each click or check change goes to a companion-object handler that takes
 * the activity as a parameter, because the companion has no instance of its own. The two dialog
 * fields hold the dialog currently shown, so its button callbacks, which are built before the
 * dialog exists, can dismiss it later. Logout goes from the action sheet through Analytics.logout
 * into requestLogout, whose network result clears stored user data and closes the screen.
 */
package com.mitemex.yuhang.pages.mine.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.mitemex.base.BaseActivity
import com.mitemex.yuhang.App
import com.mitemex.yuhang.R
import com.mitemex.yuhang.common.network.ApiResponse
import com.mitemex.yuhang.common.network.ApiTrueClient
import com.mitemex.yuhang.common.network.ResponseWrapper
import com.mitemex.yuhang.common.utils.ToastTool
import com.mitemex.yuhang.pages.web.WebActivity
import com.mitemex.yuhang.widgets.dialog.ActionSheetDialog
import com.mitemex.yuhang.widgets.dialog.CustomDialog
import com.trello.rxlifecycle4.android.ActivityEvent
import com.trello.rxlifecycle4.kotlin.bindUntilEvent

import lib.app.core.config.ApiConfig
import shared.mobile.core.stats.event.Analytics
import lib.app.core.common.net.RequestBodyBuilder
import lib.app.core.common.net.SchedulerProvider
import lib.app.core.common.util.CacheUtils
import shared.mobile.core.util.tool.KeyValueStore
import lib.app.core.common.util.StatusBarHelper
import lib.app.core.common.util.Toaster
import lib.app.core.data.user.UserInfoStore

class SettingActivity : BaseActivity() {
    /**
     * Set by showClearCacheDialog after its callback is built; the callback reads this field when
     * a button is tapped, so it dismisses whichever cache dialog was shown last.
     */
    private var cacheDialog: CustomDialog? = null
    /**
     * Plays the same role for the dialog that confirms turning off the personal-information
     * switch.
     */
    private var privacyDialog: CustomDialog? = null

    override fun initLayoutId(): Int  = R.layout.activity_setting

    override fun initView() {
        findViewById<TextView>(R.id.cacheSize).setText(CacheUtils.getTotalCacheSize(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setLightStatusBar(this, true)
        initView()
        bindListeners()
    }

    private fun bindListeners() = with(this) {
        findViewById<RelativeLayout>(R.id.mine_setting_cacheSize_rl).setOnClickListener {
            showClearCacheDialog(this, it)
        }
        findViewById<Button>(R.id.mine_setting_cancel_btn).setOnClickListener {
            showLogoutSheet(this, it)
        }
        findViewById<Button>(R.id.mine_setting_cancellation_btn).setOnClickListener {
            openCancellationPage(this, it)
        }
        //消息通知
        when (KeyValueStore.getString("idPushCheck")) {
            "1", "" -> {
                // The switch is on for a stored "1" and for an empty-string result; any other
                // stored value leaves it off.
                findViewById<Switch>(R.id.pushSwitch).setChecked(true)
            }
            else -> {
                findViewById<Switch>(R.id.pushSwitch).setChecked(false)
            }
        }
        // Every switch gets its stored state before its listener is attached, so those first
        // setChecked calls fire no handler and neither call JPush nor rewrite the store.
        findViewById<Switch>(R.id.pushSwitch).setOnCheckedChangeListener { buttonView, isChecked ->
            onPushSwitchChanged(this, buttonView, isChecked)
        }
        //非定向推送
        if (KeyValueStore.getString("nonDirectionalPush") == "1") {
            // Unlike the push switch, this switch and the personal-information switch turn on only
            // for an exact "1".
            findViewById<Switch>(R.id.non_directional_push).setChecked(true)
        } else {
            findViewById<Switch>(R.id.non_directional_push).setChecked(false)
        }
        findViewById<Switch>(R.id.non_directional_push).setOnCheckedChangeListener { buttonView, isChecked ->
            onNonDirectionalPushChanged(buttonView, isChecked)
        }
        if (KeyValueStore.getString("collectPersonalInformation") == "1") {
            findViewById<Switch>(R.id.collect_personal_information).setChecked(true)
        } else {
            findViewById<Switch>(R.id.collect_personal_information).setChecked(false)
        }
        findViewById<Switch>(R.id.collect_personal_information)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                onPersonalInfoSwitchChanged(this, buttonView, isChecked)
            }
        findViewById<ImageView>(R.id.mine_setting_back_iv).setOnClickListener {
            onBackClicked(this, it)
        }
    }

    companion object {
        //mine_setting_cacheSize_rl
        private fun showClearCacheDialog(
           activity: SettingActivity,
            v: View
        )  {
            val callback = object : CustomDialog.ButtonClickListener {
                override fun onSure() {
                    // The dialog is dismissed before the clear. Afterwards the label is set to a
                    // fixed "0K" instead of asking CacheUtils for the new size.
                    activity.cacheDialog?.dismiss()
                    CacheUtils.clearAllCache(activity)
                    activity.findViewById<TextView>(R.id.cacheSize)?.setText("0K")
                    Toaster.get(activity)?.showToast("清理完成", 1, 0)
                }

                override fun onCancel() {
                    activity.cacheDialog?.dismiss()
                }
            }
            // The message shows the size measured when the dialog opens, so a clear made while it
            // is open is not reflected in the text.
            val sizeStr = "缓存${CacheUtils.getTotalCacheSize(activity)}"
            val cancelStr = activity.getString(R.string.str_cancel)
            activity.cacheDialog = CustomDialog(
                activity,
                callback,
                "清空缓存",
                sizeStr, "确定", cancelStr
            )
            activity.cacheDialog?.show()
        }

        private fun showLogoutSheet(activity: SettingActivity, v: View)  {
            ActionSheetDialog(activity).apply {
                build()
                setTitle("退出后不会删除任何历史数据,下次登录依然可以使用本账号。")
                setCancelable(true)
                setCanceledOnTouchOutside(true)
                addItem(
                    "退出登录",
                    ActionSheetDialog.SheetItemColor.Black3
                ) {
                    // The logout request is sent only from the callback given to Analytics.logout,
                    // not directly from the sheet item.
                    Analytics.logout(activity) { onLogoutConfirmed(activity) }
                }
                show()
            }
        }

        private fun onLogoutConfirmed(activity: SettingActivity) {
            //登出请求
            activity.requestLogout()
        }

        private fun openCancellationPage(activity: SettingActivity, v: View)  {
            // Account cancellation is handled by a web page whose address is the configured base
            // URL plus a fixed hash route.
            WebActivity.start(activity, ApiConfig.baseUrl() + "/media-h5/#/logOut")
        }

        //设置 id推送
        private fun onPushSwitchChanged(activity: SettingActivity, buttonView: CompoundButton?, isChecked: Boolean)  {
            // The stored flag mirrors the switch so bindListeners can restore it next time. JPush
            // is given the application context, not the activity.
            if (isChecked) {
                JPushInterface.resumePush(activity.applicationContext)
                KeyValueStore.putString("idPushCheck", "1")
            } else {
                JPushInterface.stopPush(activity.applicationContext)
                KeyValueStore.putString("idPushCheck", "0")
            }
        }
        //非定向推送
        private fun onNonDirectionalPushChanged(buttonView: CompoundButton?, isChecked: Boolean)  {
            if (isChecked) {
                KeyValueStore.putString("nonDirectionalPush", "1")
            } else {
                KeyValueStore.putString("nonDirectionalPush", "0")
            }
        }

        //个人信息保护
        private fun onPersonalInfoSwitchChanged(activity: SettingActivity, buttonView: CompoundButton?, isChecked: Boolean)  {
            // Turning the switch on saves "1" at once. Turning it off only opens a confirmation,
            // and nothing is saved until the user agrees.
            if (isChecked) {
                KeyValueStore.putString("collectPersonalInformation", "1")
            } else {
                CustomDialog(activity, object : CustomDialog.ButtonClickListener {
                    override fun onSure() {
                        activity.privacyDialog?.dismiss()
                        KeyValueStore.putString("collectPersonalInformation", "0")
                        // Confirming saves "0" and then closes the settings screen.
                        activity.finish()
                    }

                    override fun onCancel() {
                        activity.privacyDialog?.dismiss()
                        // Cancel flips the switch back on. Because the listener is attached, this
                        // re-enters onPersonalInfoSwitchChanged with isChecked true and writes "1"
                        // again, so the stored value never becomes "0" on this path.
                        activity.findViewById<Switch>(R.id.collect_personal_information)
                            .setChecked(true)
                    }

                }, "", "您将撤回同意收集个人信息，我们将在3个工作日内在服务器上删除您的个人信息，请知晓",
                    "确定", activity.getString(R.string.str_cancel)
                ).also { activity.privacyDialog = it }.show()
            }
        }
        fun onBackClicked( act: SettingActivity, v: View) {
            act.finish()
        }
    }

    //退出登录
    private fun requestLogout() {
        val params = mutableMapOf<String, Any>()
        // The api and service keys select the endpoint, and RequestBodyBuilder.build turns this
        // map into the body passed to request.
        params["api"] = "logout/logout"
        params["service"] = "core"
        // bindUntilEvent(PAUSE) disposes the subscription when the activity pauses, so a response
        // that arrives after a pause runs neither callback below.
        ApiTrueClient.instance.service
            .request(RequestBodyBuilder.build(params))
            .compose(SchedulerProvider.compose())
            .bindUntilEvent(this, ActivityEvent.PAUSE) .subscribe(object: ApiResponse<ResponseWrapper<String>>(this){
                // On success the stored user info is cleared, the isLagout flag and
                // App.loginStatus are set, and then the screen finishes.
                override fun onSuccess(code: String, t: Any?) {
                    UserInfoStore.clearUserInfo()
                    KeyValueStore.putString("isLagout", "true")
                    App.instance.loginStatus = "1"
                    this@SettingActivity.finish()
                }
                // A failed request still clears the stored user info and closes the screen, but it
                // sets neither the isLagout flag nor loginStatus. The error message is toasted
                // after finish is called.
                override fun handleError(apiError: ApiResponse.ApiError) {
                    UserInfoStore.clearUserInfo()
                    this@SettingActivity.finish()
                    ToastTool.showToastInfo(this@SettingActivity, apiError.errMsg)
                }
            })
    }
}
