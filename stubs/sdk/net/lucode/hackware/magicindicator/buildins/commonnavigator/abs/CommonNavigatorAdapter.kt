// Stand-in for MagicIndicator's CommonNavigatorAdapter (net.lucode.hackware.magicindicator, not served): how many
// tabs a CommonNavigator shows and the title view of each (a View that is an IPagerTitleView).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context

abstract class CommonNavigatorAdapter {

    internal var onChanged: (() -> Unit)? = null

    abstract fun getCount(): Int

    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView

    /** Rebuilds the navigator's titles from this adapter. */
    fun notifyDataSetChanged() {
        onChanged?.invoke()
    }
}
