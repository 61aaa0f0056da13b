/*
 * Builds a home-screen frame stacked vertically: a title bar with search, message and scan
 * entries, a page area, a one-pixel divider and a bottom tab bar. The configuration setters only
 * store values. build() reads them to create one tab per title, an optional center button, and
 * either a ViewPager adapter or a fragment container, so changes made after build() apply only at
 * the next build(). Tab clicks and switchTab both go through selectTab, which updates current,
 * shows the page and then restyles every tab from current. tabViews holds only real tabs, so its
 * indexes match titles, fragments and the icon arrays.
 */
package com.mitemex.yuhang.widgets.easynavigation.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.mitemex.yuhang.common.utils.dp2px
import com.mitemex.yuhang.widgets.easynavigation.adapter.ViewPagerAdapter
import image.loader.core.ImageLoader

/**
 * 主页面框架: 顶部标题栏(搜索, 消息, 扫一扫), 中间页面, 底部导航(tab, 中间按钮).
 * 先用各配置方法设置, 再 build(); 尺寸单位为dp, 字号为sp.
 */
class EasyNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnTabClickListener {
        /** 点击未选中的tab, 返回true拦截切换 */
        fun onTabSelectEvent(view: View?, position: Int): Boolean

        /** 点击已选中的tab */
        fun onTabReSelectEvent(view: View?, position: Int): Boolean
    }

    /**
     * The tab count comes from this array. Every other per-tab array is read by tab index and may
     * be shorter than it.
     */
    private var titles: Array<String> = emptyArray()
    /**
     * When true, styleTabs loads icons from the URL arrays instead of the resource arrays.
     */
    private var urlIcons = false
    private var normalUrls: Array<String> = emptyArray()
    private var selectUrls: Array<String> = emptyArray()
    private var normalIcons = IntArray(0)
    private var selectIcons = IntArray(0)
    /**
     * Fragment i is the page for tab i, both in the ViewPager adapter and in showFragment.
     */
    private var fragments: List<Fragment> = emptyList()
    /**
     * Without a manager, build sets no adapter and showFragment does nothing.
     */
    private var manager: FragmentManager? = null
    private var startIndex = 0
    private var barHeight = 56f
    private var iconSize = 24
    private var textSize = 12
    private var normalColor = Color.GRAY
    private var selectColor = Color.BLACK
    /**
     * 1 keeps the titles of unselected tabs visible; any other value hides them. The selected tab
     * always shows its title.
     */
    private var mode = 1
    /**
     * 0 means build creates no center button.
     */
    private var centerRes = 0
    private var centerWidth = 0
    private var centerSize = 40f
    private var centerTextSize = 12
    private var centerMargin = 0
    private var centerTitle = ""
    private var scaleType = ImageView.ScaleType.FIT_CENTER
    private var barColor = Color.WHITE
    private var scroll = true
    /**
     * Chooses between the ViewPager and the fragment container; after build only one of the two is
     * visible.
     */
    private var asFragment = false
    private var lineMargin = 0

    private val titleBar = LinearLayout(context)
    private val searchView = TextView(context)
    private val messageView = TextView(context)
    private val scanView = TextView(context)
    val viewPager = CustomViewPager(context).apply { id = View.generateViewId() }
    /**
     * A generated id is required because showFragment adds fragments into this container by its
     * id.
     */
    private val container = FrameLayout(context).apply { id = View.generateViewId() }
    private val tabBar = LinearLayout(context)
    /**
     * One instance is reused across builds, so click listeners set on it survive rebuilding the
     * bar.
     */
    private val centerButton = FrameLayout(context)
    /**
     * Holds real tabs only, in title order; the center button is never added here.
     */
    private val tabViews = mutableListOf<View>()
    /**
     * -1 means nothing is selected.
     */
    private var current = -1
    private var tabClickListener: OnTabClickListener? = null

    init {
        orientation = VERTICAL
        // Lets children draw outside their parents' bounds, so a center icon taller than the bar
        // can stick out above it. The tab bar and the center button turn clipping off as well.
        clipChildren = false
        // 标题栏: 搜索框, 消息, 扫一扫
        titleBar.gravity = Gravity.CENTER_VERTICAL
        titleBar.setPadding(dp2px(12f), 0, dp2px(4f), 0)
        titleBar.setBackgroundColor(Color.WHITE)
        searchView.text = "搜索"
        searchView.setTextColor(Color.parseColor("#999999"))
        searchView.gravity = Gravity.CENTER_VERTICAL
        searchView.setPadding(dp2px(12f), 0, dp2px(12f), 0)
        searchView.background = GradientDrawable().apply {
            setColor(Color.parseColor("#F2F2F2")); cornerRadius = dp2px(16f).toFloat()
        }
        // Weight 1 lets the search box take whatever width the message and scan entries leave.
        titleBar.addView(searchView, LayoutParams(0, dp2px(32f), 1f))
        for ((view, text) in listOf(messageView to "消息", scanView to "扫一扫")) {
            view.text = text
            view.setTextColor(Color.parseColor("#333333"))
            view.gravity = Gravity.CENTER
            view.setPadding(dp2px(8f), 0, dp2px(8f), 0)
            titleBar.addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        addView(titleBar, LayoutParams(LayoutParams.MATCH_PARENT, dp2px(48f)))
        // The pager and the container both take the remaining height by weight; build hides one of
        // them.
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        container.visibility = GONE
        // The divider height is 1 pixel, not dp.
        addView(View(context).apply { setBackgroundColor(Color.parseColor("#EEEEEE")) },
            LayoutParams(LayoutParams.MATCH_PARENT, 1))
        tabBar.clipChildren = false
        // Added without a size here; build gives it its height from barHeight.
        addView(tabBar)
    }

    fun tabTitles(titles: Array<String>) { this.titles = titles }
    fun useUrlIcons(use: Boolean) { urlIcons = use }
    fun normalIconUrls(urls: Array<String>) { normalUrls = urls }
    fun selectIconUrls(urls: Array<String>) { selectUrls = urls }
    fun normalIconItems(icons: IntArray) { normalIcons = icons }
    fun selectIconItems(icons: IntArray) { selectIcons = icons }
    fun fragmentList(list: List<Fragment>) { fragments = list }
    fun fragmentManager(fm: FragmentManager) { manager = fm }
    /** 默认选中的tab */
    fun startPage(index: Int) { startIndex = index }
    fun navigationHeight(height: Float) { barHeight = height }
    fun tabIconSize(size: Int) { iconSize = size }
    fun tabTextSize(size: Int) { textSize = size }
    fun normalTextColor(color: Int) { normalColor = color }
    fun selectTextColor(color: Int) { selectColor = color }
    /** 未选中tab的样式: 0 只显示图标, 1 图标与标题 */
    fun normalMode(mode: Int) { this.mode = mode }
    fun centerImageRes(res: Int) { centerRes = res }
    /** 中间按钮图片宽度, 0 时与高度相同 */
    fun centerImageWidth(width: Int) { centerWidth = width }
    fun centerIconSize(size: Float) { centerSize = size }
    fun centerTextSize(size: Int) { centerTextSize = size }
    /** 中间按钮图片底部到导航栏底部的距离 */
    fun centerIconBottomMargin(margin: Int) { centerMargin = margin }
    fun centerText(text: String) { centerTitle = text }
    /** 未读角标的配置: 没有未读数可显示, 不画角标, 配置只被接受 */
    fun unreadTabIndex(index: Int) {}
    fun unreadBadgeSize(size: Int) {}
    fun unreadTextColor(color: Int) {}
    fun unreadSelectTextColor(color: Int) {}
    fun iconScaleType(type: ImageView.ScaleType) { scaleType = type }
    fun navigationBackground(color: Int) { barColor = color }
    /** 页面能否左右滑动切换 */
    fun canScroll(can: Boolean) { scroll = can }
    /** true: 页面直接以fragment显示/隐藏, 不经过ViewPager */
    fun addAsFragment(add: Boolean) { asFragment = add }
    /** 标题底部到下划线的距离 */
    fun underlineMargin(margin: Int) { lineMargin = margin }

    fun setOnSearchClickListener(listener: OnClickListener) = searchView.setOnClickListener(listener)
    fun setOnMessageClickListener(listener: OnClickListener) = messageView.setOnClickListener(listener)
    fun setOnScanClickListener(listener: OnClickListener) = scanView.setOnClickListener(listener)
    fun setOnButtonClickListener(listener: OnClickListener) = centerButton.setOnClickListener(listener)
    fun setOnButtonLongClickListener(listener: OnLongClickListener) = centerButton.setOnLongClickListener(listener)
    fun setOnTabClickListener(listener: OnTabClickListener) { tabClickListener = listener }

    fun setTitleBarVisible(visible: Boolean) {
        titleBar.visibility = if (visible) VISIBLE else GONE
    }

    fun getTitleItems(): Array<String> = titles

    /** 按配置创建底部导航与页面 */
    fun build() {
        // Clears the old tabs first so build can run again after the configuration changes.
        tabBar.removeAllViews()
        tabViews.clear()
        tabBar.setBackgroundColor(barColor)
        tabBar.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, dp2px(barHeight))
        for (i in titles.indices) {
            // The center button goes before the tab at titles.size / 2. With 4 titles it sits
            // between tabs 1 and 2; with 5 titles it leaves two tabs on the left and three on the
            // right.
            if (i == titles.size / 2 && centerRes != 0) {
                tabBar.addView(buildCenterButton(), LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            }
            val tab = buildTab(i)
            tabViews.add(tab)
            tabBar.addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        viewPager.setCanScroll(scroll)
        viewPager.visibility = if (asFragment) GONE else VISIBLE
        container.visibility = if (asFragment) VISIBLE else GONE
        // In fragment mode no adapter is set. With no manager the pager gets no new adapter
        // either.
        if (!asFragment) manager?.let { viewPager.adapter = ViewPagerAdapter(it, fragments) }
        // If startIndex is outside the titles, switchTab returns early and current stays -1,
        // leaving no tab selected or styled.
        current = -1
        switchTab(startIndex, false)
    }

    /** 切换到第 [position] 个tab */
    fun switchTab(position: Int, smoothScroll: Boolean) = selectTab(position, smoothScroll, false)

    /** 选中第 [position] 个tab; [fromUser] 为点击时先交给 OnTabClickListener, 它可拦截 */
    fun selectTab(position: Int, smoothScroll: Boolean, fromUser: Boolean) {
        // Out-of-range positions are ignored, which includes every position when there are no
        // titles.
        if (position !in titles.indices) return
        if (fromUser) {
            val listener = tabClickListener
            // Tapping the selected tab only notifies onTabReSelectEvent. Its return value is
            // ignored and nothing is restyled.
            if (position == current) {
                listener?.onTabReSelectEvent(tabViews[position], position)
                return
            }
            // onTabSelectEvent returning true cancels the switch before current changes.
            if (listener != null && listener.onTabSelectEvent(tabViews[position], position)) return
        }
        current = position
        // In pager mode, setCurrentItem is skipped when the pager already shows that page.
        if (asFragment) showFragment(position)
        else if (viewPager.currentItem != position) viewPager.setCurrentItem(position, smoothScroll)
        styleTabs()
    }

    private fun showFragment(position: Int) {
        // Without a manager nothing is shown, but selectTab has already set current and still
        // restyles the tabs.
        val transaction = manager?.beginTransaction() ?: return
        // One transaction adds the target fragment on first use and hides every other added
        // fragment. Pages are hidden rather than removed, so they are not recreated on each
        // switch.
        fragments.forEachIndexed { i, fragment ->
            if (i == position) {
                if (!fragment.isAdded) transaction.add(container.id, fragment)
                transaction.show(fragment)
            } else if (fragment.isAdded) {
                transaction.hide(fragment)
            }
        }
        // Commits even after the host has saved its state; the change may then be lost if that
        // state is restored.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Children are added in a fixed order (icon box, title, underline), and styleTabs reads them
     * at indexes 0, 1 and 2.
     */
    private fun buildTab(index: Int): View {
        val tab = LinearLayout(context)
        tab.orientation = VERTICAL
        tab.gravity = Gravity.CENTER
        val iconBox = FrameLayout(context)
        val icon = ImageView(context)
        icon.scaleType = scaleType
        // The icon is a square iconSize dp on each side.
        iconBox.addView(icon, FrameLayout.LayoutParams(dp2px(iconSize.toFloat()), dp2px(iconSize.toFloat())))
        tab.addView(iconBox, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        val title = TextView(context)
        title.text = titles[index]
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
        tab.addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        val underline = View(context)
        // The underline is 16 by 2 dp and starts with no color; styleTabs colors it.
        tab.addView(underline, LayoutParams(dp2px(16f), dp2px(2f)).apply { topMargin = dp2px(lineMargin.toFloat()) })
        // Clicks enter selectTab as user actions, so the tab listener can intercept them. Pages
        // change without smooth scrolling.
        tab.setOnClickListener { selectTab(index, false, true) }
        return tab
    }

    private fun buildCenterButton(): View {
        // The reused container is emptied first; otherwise each build would stack another icon and
        // text.
        centerButton.removeAllViews()
        centerButton.clipChildren = false
        val icon = ImageView(context)
        icon.setImageResource(centerRes)
        icon.scaleType = ImageView.ScaleType.FIT_CENTER
        // The width falls back to the height. centerWidth 0 with centerSize 40 gives a 40 by 40 dp
        // icon; centerWidth 60 gives 60 by 40 dp.
        val width = if (centerWidth > 0) centerWidth.toFloat() else centerSize
        // The icon and the text both sit at the bottom center; centerMargin lifts only the icon.
        centerButton.addView(icon, FrameLayout.LayoutParams(dp2px(width), dp2px(centerSize),
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply { bottomMargin = dp2px(centerMargin.toFloat()) })
        val text = TextView(context)
        text.text = centerTitle
        // The center text always uses the unselected color, because styleTabs never touches the
        // center button.
        text.setTextColor(normalColor)
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, centerTextSize.toFloat())
        centerButton.addView(text, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        return centerButton
    }

    /** 按选中状态设置图标, 标题颜色与下划线 */
    private fun styleTabs() {
        // Every tab is restyled on each call, which also clears the previous selection.
        tabViews.forEachIndexed { i, tab ->
            val selected = i == current
            tab as LinearLayout
            val icon = (tab.getChildAt(0) as FrameLayout).getChildAt(0) as ImageView
            // A URL missing for this index is passed to the loader as null.
            if (urlIcons) ImageLoader.load(icon, (if (selected) selectUrls else normalUrls).getOrNull(i))
            else (if (selected) selectIcons else normalIcons).getOrNull(i)?.let { icon.setImageResource(it) }
            val title = tab.getChildAt(1) as TextView
            title.setTextColor(if (selected) selectColor else normalColor)
            title.visibility = if (selected || mode == 1) VISIBLE else GONE
            // Only the selected tab's underline is visible, drawn in the selected text color.
            tab.getChildAt(2).setBackgroundColor(if (selected) selectColor else Color.TRANSPARENT)
        }
    }
}
