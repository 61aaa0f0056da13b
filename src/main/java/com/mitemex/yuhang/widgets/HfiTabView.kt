/*
 * Shows a horizontal row of tab labels built from a list of stages, with an indicator view moved
 * under whichever label is selected. setData rebuilds the labels and posts selectTab(0), so
 * styling and indicator placement run later, once the labels can have widths and window positions.
 * selectTab restyles every label, scrolls the container so the chosen label is brought into the
 * screen width, and moves the indicator to that label's centre. setOnClickData binds only the
 * labels currently in tabList, so it must be called after each setData.
 */
package com.mitemex.yuhang.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.mitemex.yuhang.R
import com.mitemex.yuhang.pages.home.bean.StageX
import lib.update.util.ScreenUtil
import org.jetbrains.anko.dimen
import org.jetbrains.anko.px2sp

class HfiTabView : FrameLayout {

    var mTabContainer: LinearLayout? = null
    lateinit var tabList: MutableList<TextView>
    lateinit var mFont: Typeface
    /**
     * Index of the last selection; selectTab returns early when asked for it again, and setData
     * sets it to -1 so the first selection always runs.
     */
    var lastPosition = 1

    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs)
    constructor(ctx: Context, attrs: AttributeSet, defAttr: Int) : super(ctx, attrs, defAttr)

    init {
        initView()
    }

    private fun initView() {
        // Inflated without a parent and then added with addView; the font is loaded once here and
        // shared by every label.
        View.inflate(context, R.layout.layout_tab, null).apply {
            mTabContainer = findViewById(R.id.tab_container)
            mFont = Typeface.createFromAsset(this@HfiTabView.context?.resources?.assets, "fonts/FZBIAOYSJW.ttf")
            addView(this)
        }
        tabList = mutableListOf()
    }

    /**
     * A position outside the tab list matches no label, so every label gets the normal style and
     * the indicator stays where it was.
     */
    fun selectTab(position: Int) {
        if (lastPosition == position)return
        Log.i("1028","选择tab："+position)
        tabList.forEachIndexed { index, tv ->
           if (index != position){
               tv.setTypeface(mFont, Typeface.NORMAL)
               tv.textSize = context.px2sp(context.dimen(R.dimen.font_27px))
               tv.setTextColor(Color.parseColor("#333333"))
           }else{
               var scrollDistance = 0
               var dstPosition = IntArray(2)
               tv.getLocationInWindow(dstPosition)
               val screenWidth = ScreenUtil.getScreenWidth(context)
               // Positions are read before any scroll; for example, a label at x 700, 100 wide, on
               // a 720 screen gives scrollDistance 700 + 100 - 720 - 5 = 75.
               if (dstPosition[0] + tv.width > screenWidth) {
                   scrollDistance = dstPosition[0] + tv.width - screenWidth - 5
                   mTabContainer?.scrollTo(scrollDistance, 0)
               }else{
                   // When the label already fits, the scroll is reset and the position is read
                   // again, because the reset can move the label.
                   mTabContainer?.scrollTo(0, 0)
                   dstPosition = IntArray(2) //重新获取一次
                   tv.getLocationInWindow(dstPosition)
               }

               // Label centre minus the width_20px dimension and the scroll; with the numbers
               // above and a 20 offset, 700 + 50 - 20 - 75 = 655.
               val targetPosition =
                   dstPosition[0] + tv.width / 2 - context.dimen(R.dimen.width_20px) - scrollDistance
               Log.i("1028", "scrollDistance:$scrollDistance targetPosition:$targetPosition textWidth:${tv.width}")
               findViewById<View>(R.id.tab_indicator).translationX = targetPosition * 1.0F
               tv.setTypeface(mFont, Typeface.BOLD)
               // The textSize setter takes sp, so the px dimension is converted first.
               tv.textSize = context.px2sp(context.dimen(R.dimen.font_35px))
               tv.setTextColor(Color.parseColor("#000000"))
           }
        }
        lastPosition = position
    }

    fun setData(stageList: List<StageX>) {
        tabList.clear()
        // 新建的tab都要重新设置样式, 所以不能跳过 selectTab(0)
        lastPosition = -1
        mTabContainer?.removeAllViews()
        stageList.forEach { stageX ->
            val v = View.inflate(context, R.layout.layout_tab_item, null) as TextView
            v.text = stageX.stageName
            tabList.add(v)
            mTabContainer?.addView(v)
        }

        postInvalidate()
        // Posted to run later on the UI thread, so the new labels have a chance to be laid out
        // before their widths are read.
        mTabContainer?.post { selectTab(0) }
    }

    /**
     * heights needs an entry for every tab index, or a tap throws; each tap scrolls to that height
     * minus the height_100px dimension.
     */
    fun setOnClickData(scrollView: NestedScrollView, heights: MutableList<Int>) {
        tabList.forEachIndexed { index, item ->
            item.setOnClickListener {
                scrollView.scrollTo(
                    0,
                    heights[index] - context.dimen(R.dimen.height_100px)
                )
            }
        }
    }
}
