// Stand-in for MagicIndicator's CommonNavigator (net.lucode.hackware.magicindicator, not served): a horizontally
// scrolling row of its adapter's title views. It tells each title whether it is selected, lets the titles either
// side of the scroll blend (onLeave/onEnter), and scrolls the selected title into view.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.abs.IPagerNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class CommonNavigator(context: Context) : FrameLayout(context), IPagerNavigator {

    private val scrollView = HorizontalScrollView(context).apply { isHorizontalScrollBarEnabled = false }
    private val titleContainer = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private var attached = false
    private var selectedIndex = 0

    var adapter: CommonNavigatorAdapter? = null
        set(value) {
            if (field === value) return
            field?.onChanged = null
            field = value
            value?.onChanged = { if (attached) rebuild() }
            if (attached) rebuild()
        }

    init {
        scrollView.addView(titleContainer, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(scrollView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** The title view at [index], or null. */
    fun getPagerTitleView(index: Int): IPagerTitleView? = titleContainer.getChildAt(index) as? IPagerTitleView

    override fun onAttachToMagicIndicator() {
        attached = true
        rebuild()
    }

    override fun onDetachFromMagicIndicator() {
        attached = false
    }

    private fun rebuild() {
        titleContainer.removeAllViews()
        val current = adapter ?: return
        val count = current.getCount()
        for (i in 0 until count) {
            val title = current.getTitleView(context, i)
            if (title is View) {
                titleContainer.addView(title, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
        if (selectedIndex >= count) selectedIndex = 0
        if (count > 0) select(selectedIndex)
    }

    private fun select(index: Int) {
        selectedIndex = index
        val count = titleContainer.childCount
        for (i in 0 until count) {
            val title = getPagerTitleView(i) ?: continue
            if (i == index) title.onSelected(i, count) else title.onDeselected(i, count)
        }
        titleContainer.getChildAt(index)?.let { v ->
            scrollView.post { scrollView.smoothScrollTo(v.left + v.width / 2 - scrollView.width / 2, 0) }
        }
    }

    /**
     * Here leftToRight is always true and both titles get positionOffset as it is;
     * MagicIndicator's CommonNavigator works out the direction from the last position plus offset
     * and passes that on.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (positionOffset <= 0f) return
        val count = titleContainer.childCount
        getPagerTitleView(position)?.onLeave(position, count, positionOffset, true)
        getPagerTitleView(position + 1)?.onEnter(position + 1, count, positionOffset, true)
    }

    override fun onPageSelected(position: Int) {
        if (position in 0 until titleContainer.childCount) select(position) else selectedIndex = position
    }

    /**
     * Scroll state is dropped here; MagicIndicator's CommonNavigator keeps it and uses it when it
     * handles scrolling.
     */
    override fun onPageScrollStateChanged(state: Int) {}
}
