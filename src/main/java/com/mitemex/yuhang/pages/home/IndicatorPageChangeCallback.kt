/*
 * Forwards each ViewPager2 scroll state, scroll offset and page selection to the tab_stage
 * MagicIndicator, so the title bar follows swipes as well as title taps. HomeFragment assigns
 * fragment before registering this callback.
 */
package com.mitemex.yuhang.pages.home

import android.util.Log
import androidx.viewpager2.widget.ViewPager2
import com.mitemex.yuhang.R
import net.lucode.hackware.magicindicator.MagicIndicator

class IndicatorPageChangeCallback : ViewPager2.OnPageChangeCallback() {

    /**
     * lateinit, so an event arriving before assignment throws.
     */
    lateinit var fragment: HomeFragment

    // 在页面滚动状态改变时调用 (0=空闲, 1=拖动中, 2=结算中)
    override fun onPageScrollStateChanged(state: Int) {
        // 同步状态给 MagicIndicator
        fragment.requireView().findViewById<MagicIndicator>(R.id.tab_stage)
            .onPageScrollStateChanged(state)
    }

    // 在页面滚动过程中调用
    override fun onPageScrolled(
        position: Int, positionOffset: Float, positionOffsetPixels: Int
    ) {
        // 计算并同步给 MagicIndicator
        Log.i("1012","position:" + position + "positionOffset" + positionOffset + "positionOffsetPixels" + positionOffsetPixels)
        // Looked up through requireView on every event, so events after the fragment's view is
        // gone would throw.
        fragment.requireView().findViewById<MagicIndicator>(R.id.tab_stage)
            .onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    // 在页面切换完成时调用
    override fun onPageSelected(position: Int) {
        // 同步选中页给 MagicIndicator
        fragment.requireView().findViewById<MagicIndicator>(R.id.tab_stage)
            .onPageSelected(position)
    }
}
