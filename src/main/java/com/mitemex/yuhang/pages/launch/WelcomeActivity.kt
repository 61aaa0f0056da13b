/*
 * Launch screen that either asks for privacy consent or loads the splash configuration and then
 * moves on to the main or advert screen. onCreate first grays the whole window when the stored
 * ashSetting is "1", then reads collectPersonalInformation: any value other than "0" or empty goes
 * straight to loadSplash, otherwise PrivateDialog is shown. Accepting runs acceptPrivacy, which
 * initializes App and stores the consent flags before calling loadSplash, while declining just
 * finishes. loadSplash starts the service-list request and the splash request without chaining
 * them, and only the splash response or its error navigates away and finishes this activity.
 */
package com.mitemex.yuhang.pages.launch

import android.content.Intent
import android.content.res.Resources
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.mitemex.base.BaseActivity
import com.mitemex.yuhang.App
import com.mitemex.yuhang.R
import com.mitemex.yuhang.common.network.ApiResponse
import com.mitemex.yuhang.common.network.ApiTrueClient
import com.mitemex.yuhang.pages.home.HomeFragment
import com.mitemex.yuhang.pages.home.bean.AllService
import com.mitemex.yuhang.pages.main.MainActivity
import com.mitemex.yuhang.pages.main.bean.SplashBean
import com.mitemex.yuhang.widgets.dialog.PrivateDialog
import lib.app.core.common.net.SchedulerProvider
import lib.app.core.data.remote.AppService
import shared.mobile.core.stats.event.Analytics
import shared.mobile.core.util.helper.AppUtils
import shared.mobile.core.util.tool.KeyValueStore
import shared.mobile.core.util.tool.StatisticsTracker

class WelcomeActivity : AppCompatActivity() {
    private var dialog: PrivateDialog? = null
    /**
     * Replaced by the whole AllService response in loadAllServices, so AllService must itself be a
     * MutableList of ExtraData for that assignment to compile.
     */
    var extraDataList: MutableList<com.mitemex.yuhang.pages.home.bean.ExtraData> = mutableListOf()
    override fun getResources(): Resources {
        return super.getResources()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatisticsTracker.init()
        Analytics.onEvent("appHome", "100001", "开机", "activeApp")
        //灰色模式：整个界面去色显示
        if (!TextUtils.isEmpty(KeyValueStore.getString("ashSetting")) &&
            "1" == KeyValueStore.getString("ashSetting")) {
            val mPaint = Paint()
            val cm = ColorMatrix()
            // Saturation 0 turns each pixel's color into a weighted gray of its red, green and
            // blue parts.
            cm.setSaturation(0f)
            mPaint.colorFilter = ColorMatrixColorFilter(cm)
            val decorView = window.decorView
            // On a hardware layer the paint's zero-saturation filter applies to
            // everything drawn in the decor view's layer, so the whole window shows in gray.
            decorView.setLayerType(View.LAYER_TYPE_HARDWARE, mPaint)
        }
//加载布局资源，然后显示到用户界面上
        setContentView(R.layout.activity_welcome)
        //判断是否是第一次开启应用
        val isFirstOpen = KeyValueStore.getString("collectPersonalInformation")
        // For example, "1", which acceptPrivacy writes, skips the dialog, while "0" or an empty
        // string shows it.
        if (!isFirstOpen.equals("0") && !isFirstOpen.equals("")) {
            loadSplash()

        } else {
            //显示隐私政策

            showPrivacyDialog()

        }
    }

    /**
     * 同意隐私政策并进入应用
     */
    private fun acceptPrivacy() {
        // App initialization waits for consent here, and it runs before loadSplash so it is done
        // before any request in this class is made.
        App.instance.init()
        KeyValueStore.putBoolean("IS_FIRST_LAUNCH", false)
        // This "1" is what onCreate checks on later launches to skip the privacy dialog.
        KeyValueStore.putString("collectPersonalInformation", "1")

        loadSplash() }

    /**
     * 加载所有服务
     */
    private fun loadAllServices() {
        ApiTrueClient.instance.create(AppService::class.java)
            .getAllService()
            .compose(SchedulerProvider.compose())
            // 处理接口请求的结果
            .subscribe(object : ApiResponse<AllService>(this) {
                // A failed request leaves HomeFragment.recentApps as it was.
                override fun handleError(apiError: ApiResponse.ApiError) {
                }

                // Keeps only services whose applicationName matches a HomeFragment.recentApps
                // entry, in stageList order. For example, stage [A,B] and services [B,C,A] give
                // [A,B]. A null stageList leaves everything unchanged, and errors are ignored.
                override fun onRawData(data: Any?) {
                    val additionalList: MutableList<com.mitemex.yuhang.pages.home.bean.ExtraData> = mutableListOf()
                    extraDataList = data as AllService
                    val stageList = HomeFragment.recentApps
                    if (stageList != null) {
                        for (i in stageList.indices) {
                            for (j in extraDataList.indices) {
                                // Every match is appended, so two services that share a name, or a
                                // name repeated in stageList, give repeated entries.
                                if (stageList[i].applicationName == extraDataList[j].applicationName) {
                                    additionalList.add(extraDataList[j])
                                }
                            }
                        }
                        // stageList is the same object as HomeFragment.recentApps, so it is
                        // cleared only after additionalList is fully built, and refilling it in
                        // place updates every holder of that reference.
                        stageList.clear()
                        stageList.addAll(additionalList)
                        HomeFragment.recentApps = stageList
                    }
                }
            })
    }

    /**
     * 加载splash
     */
    private fun loadSplash() {
        // The service list is requested first but not awaited, and the navigation below depends
        // only on the splash response.
        loadAllServices()
        ApiTrueClient.instance.service
            .getSplash()
            .compose(SchedulerProvider.compose())
            // 处理接口请求的结果
            .subscribe(object : ApiResponse<SplashBean>(this) {
                override fun onRawData(data: Any?) {
                    // A null payload returns here, so nothing is saved and the screen neither
                    // navigates nor finishes.
                    data ?: return
                    val bean = data as SplashBean
                    KeyValueStore.saveSplash(bean)
                    Log.i("1028", "设置tab数据")
                    // The tabs are handed to MainActivity statically before that activity is
                    // started below.
                    MainActivity.setTabList(bean.tabList)
                    val config = bean.systemConfigList
                    // The gray setting saved here is read in onCreate on the next launch. This
                    // screen is not re-tinted, and setGray is only ever called with true here.
                    if (config?.isNotEmpty() == true) {
                        // There is no break, so every bg_color_gray entry is processed and the
                        // last one decides the stored ashSetting.
                        for (i in 0 until config.size) {
                            if (config[i].systemConfigCode.equals("bg_color_gray")) {
                                if (config[i].systemConfigValue.equals("1")) {
                                    KeyValueStore.putString("ashSetting", "1")
                                    //灰色背景
                                    BaseActivity.setGray(true)

                                } else {
                                    KeyValueStore.putString("ashSetting", "0")
                                }
                            }
                        }
                    }
                    // On the first launch with adverts available, isToAdvert is unset, so
                    // MainActivity opens and "1" is stored; the next such launch then opens
                    // AdvertisementActivity. Without adverts the flag is set back to "0".
                    if (AppUtils.hasAdvert(this@WelcomeActivity)) {
                        if (!TextUtils.isEmpty(KeyValueStore.getString("isToAdvert")) &&
                            KeyValueStore.getString("isToAdvert").equals("1")) {
                            AdvertisementActivity.launch(this@WelcomeActivity)
                        } else {
                            startActivity(Intent(this@WelcomeActivity, MainActivity::class.java))
                            KeyValueStore.putString("isToAdvert", "1")
                        }

                    } else {
                        startActivity(Intent(this@WelcomeActivity, MainActivity::class.java))
                        KeyValueStore.putString("isToAdvert", "0")
                    }
                    // Both navigation branches end here, so this screen closes once the next one
                    // is started.
                    finish()
                }

                override fun handleError(error: ApiResponse.ApiError) {
                    // A splash failure still enters MainActivity but skips the saved splash, the
                    // tabs and the gray setting.
                    startActivity(Intent(this@WelcomeActivity, MainActivity::class.java))
                    finish()
                }
            })
    }

    /**
     * 弹出隐私政策弹窗
     */
    private fun showPrivacyDialog() {
        dialog = PrivateDialog(this, R.style.exitDialog)

        val privacyDialog = dialog ?: return
        //用户点击同意隐私协议政策
        privacyDialog.setConfirmListener { onPrivacyConfirmed(this, privacyDialog) }
        //用户点击不同意隐私协议
        privacyDialog.setCancelListener { onPrivacyDeclined(this) }
        privacyDialog.show() }

    /**
     * 用户点击不同意隐私协议
     */
    private fun onPrivacyDeclined(activity: WelcomeActivity) {
        // Nothing is stored on decline, so collectPersonalInformation keeps its old value and the
        // dialog appears again on the next launch.
        activity.finish()
    }

    /**
     * 用户点击同意隐私协议政策
     */
    private fun onPrivacyConfirmed(activity: WelcomeActivity, dialog: PrivateDialog) {
        // Consent is stored and loadSplash is started before the dialog is dismissed.
        activity.acceptPrivacy()
        dialog.dismiss()
    }
}
