/*
 * A tab title for a MagicIndicator navigator that switches between two looks: regular, grey and
 * smaller when deselected, and bold, black and larger when selected. Assign typeface before the
 * tab first changes state. If typeface is null, setTypeface falls back to the default family with
 * the requested style.
 */
package com.mitemex.yuhang.pages.home

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import com.mitemex.yuhang.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import org.jetbrains.anko.dimen
import org.jetbrains.anko.px2sp

class TabStageTitleView(context: Context) : ColorTransitionPagerTitleView(context) {

    @JvmField
    var typeface : Typeface? = null

    // Unselected tab: regular weight, grey
    override fun onDeselected(index: Int, totalCount: Int) {
        // The parent call runs first, so the size and colour set after it are the ones that
        // remain.
        super.onDeselected(index, totalCount)
        this.setTypeface(typeface,Typeface.NORMAL)

        val dimen = context.dimen(R.dimen.font_27px)
        // The dimen is read in pixels and converted to sp, because the textSize setter takes sp.
        this.textSize = context.px2sp(dimen)
        this.setTextColor(Color.parseColor("#333333"))

    }

    // Selected tab: bold, black
    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        this.setTypeface(typeface,Typeface.BOLD)

        val dimen = context.dimen(R.dimen.font_35px)
        this.textSize = context.px2sp(dimen)
        this.setTextColor(Color.parseColor("#000000"))
    }
}
