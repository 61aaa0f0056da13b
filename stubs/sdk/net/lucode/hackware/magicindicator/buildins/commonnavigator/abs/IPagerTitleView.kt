// Stand-in for MagicIndicator's IPagerTitleView (net.lucode.hackware.magicindicator, not served): a tab title that
// is told when it becomes selected or deselected, and how far the pager has moved towards or away from it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

interface IPagerTitleView {
    fun onSelected(index: Int, totalCount: Int)
    fun onDeselected(index: Int, totalCount: Int)
    fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean)
    fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean)
}
