/*
 * Shows the stored splash ads one after another, each for its own adTime in seconds, then opens
 * MainActivity. The list is read from KeyValueStore once in initData. position and adIndex always
 * move forward together, so one index picks both the visible RecyclerView item and the ad being
 * timed. When a countdown ends or skip is tapped, the activity moves to the next ad and starts a
 * new timer, or calls jumpMain after the last one. Tapping an ad with a redirectUrl opens
 * WebActivity without stopping the sequence.
 */
package com.mitemex.yuhang.pages.launch

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.base.BaseVBActivity
import com.mitemex.yuhang.R
import com.mitemex.yuhang.databinding.ActivityAdvertisementBinding
import com.mitemex.yuhang.pages.launch.adapter.AdvertisementAdapter
import com.mitemex.yuhang.pages.main.MainActivity
import com.mitemex.yuhang.pages.main.bean.SplashListBean
import com.mitemex.yuhang.pages.web.WebActivity
import lib.app.core.common.util.StatusBarHelper
import shared.mobile.core.util.tool.KeyValueStore

class AdvertisementActivity : BaseVBActivity<ActivityAdvertisementBinding>() {

    private var position: Int = 0  //广告位置角标
    private var count: Int = 0  //广告总数
    private var adIndex = 0  //广告计时位置角标
    private var countDownTimer: CountDownTimer? = null  //广告时间计时器
    private var adapter: AdvertisementAdapter? = null
    private var splashList: List<SplashListBean> = mutableListOf()

    override fun createViewBinding(): ActivityAdvertisementBinding {
        return ActivityAdvertisementBinding.inflate(layoutInflater)
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_advertisement
    }

    override fun initView() {
        super.initView()
        StatusBarHelper.setLightStatusBar(this, true)
    }

    override fun initData() {
        super.initData()
        // The list is horizontal but blocks user scrolling, so ads change only through the
        // scrollToPosition calls below.
        val layoutManager = object : LinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.advertisement_rv).layoutManager = layoutManager
        splashList = KeyValueStore.getSplash()
        count = splashList.size
        startCountDown()
        adapter = AdvertisementAdapter(R.layout.item_advertisement, splashList.toMutableList())
        adapter!!.setItemClickListener(object : AdvertisementAdapter.OnItemClickListener {
            override fun onItemClick(splashListBean: SplashListBean) {
                // Ads without a redirectUrl ignore taps.
                if (!TextUtils.isEmpty(splashListBean.redirectUrl)) {
                    val bundle = Bundle()
                    bundle.putString(
                        "KEY_URL",
                        splashListBean.redirectUrl!!
                    )
                    // The target URL travels in the bundle under the key KEY_URL.
                    MainActivity.start(
                        this@AdvertisementActivity,
                        WebActivity::class.java,
                        bundle
                    )
                }
            }

        })
        findViewById<RecyclerView>(R.id.advertisement_rv).adapter = adapter
    }

    override fun initListener() {
        super.initListener()
        viewBinding.tvSkip.setOnClickListener {
            position++
            adIndex++
            if (position < count) {
                // Cancelling first keeps the old timer's onFinish from advancing the index a
                // second time.
                countDownTimer?.cancel()
                findViewById<RecyclerView>(R.id.advertisement_rv).scrollToPosition(position)
                startCountDown()
            } else {
                jumpMain()
            }
        }
    }

    private fun jumpMain() {
        // A timer may still be running when skip ends the sequence, and its onFinish would
        // otherwise call jumpMain again.
        countDownTimer?.cancel()
        Log.d("Ad","jumpMain: 启动首页")
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }


    /**
     * 开启广告计时器
     */
    @SuppressLint("SetTextI18n")
    private fun startCountDown() {
        // The duration is adTime converted to milliseconds, ticking once per second; adTime 5
        // gives 5000 ms.
        countDownTimer = object : CountDownTimer((splashList[adIndex].adTime * 1000).toLong(), 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // The +1 rounds the shown seconds up: with 5000 ms the first tick reports about
                // 4999 ms, and 4999 / 1000 + 1 shows 5 S.
                viewBinding.tvSkip.text = "跳过 ${millisUntilFinished / 1000 + 1} S"
            }

            // This follows the same advance rule as the skip button; no cancel is needed because
            // this timer has already ended.
            override fun onFinish() {
                position++
                adIndex++
                if (position < count) {
                    findViewById<RecyclerView>(R.id.advertisement_rv).scrollToPosition(position)
                    startCountDown()
                } else {
                    jumpMain()
                }
            }

        }
        countDownTimer?.start()
    }

    override fun onStop() {
        // Stops the timer while the screen is not visible; onRestart runs the current ad again.
        countDownTimer?.cancel()
        super.onStop()
    }

    /**
     * The current ad's countdown starts over from its full adTime, not from the time that was left
     * at onStop.
     */
    override fun onRestart() {
        super.onRestart()
        startCountDown()
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, AdvertisementActivity::class.java)
            context.startActivity(intent)
        }
    }
}
