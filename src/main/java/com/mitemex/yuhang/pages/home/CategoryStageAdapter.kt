/*
 * Renders each StageX as a titled section holding a nested four-column grid of its extraData apps.
 * The grid is built by TabStageRecyclerAdapter. A tap inside a grid goes to handleItemClick
 * together with the section item and the outer adapter. That method records an app-click statistic
 * and then either routes to the app and remembers it as recent, or shows a short offline toast.
 */
package com.mitemex.yuhang.pages.home

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitemex.yuhang.R
import com.mitemex.yuhang.pages.home.bean.StageX

import shared.mobile.core.stats.event.Analytics
import shared.mobile.core.util.helper.RouteHelper
import shared.mobile.core.util.tool.StatisticsTracker

class CategoryStageAdapter(
    datas: MutableList<StageX>, @LayoutRes layoutResId: Int = R.layout.item_home_category
) : BaseQuickAdapter<StageX, BaseViewHolder>(layoutResId, datas) {

    companion object {
        /**
         * 处理项目点击事件
         *
         * @param item 标签项目
         * @param adapter 分类适配器
         * @param baseAdapter 基础适配器
         * @param view 视图
         * @param position 位置
         */
        fun handleItemClick(
            item: StageX,
            adapter: CategoryStageAdapter,
            baseAdapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            // position is an index within the nested grid. That grid was built from a copy of
            // item.extraData in the same order, so the index selects the tapped entry.
            val extraDataItem = item.extraData[position]
            Log.i("1009", "点击了$position")
            StatisticsTracker.recordAppClick(extraDataItem.id.toString(), extraDataItem.applicationName)
            // Only appStatus 0 launches the app. Any other value, for example 1, shows the toast
            // and records no analytics event or recent app.
            if (extraDataItem.appStatus == 0) {
                Analytics.onEvent("appHome", extraDataItem.id.toString(), extraDataItem.applicationName)
                // The outer adapter's context is cast to Activity, so this throws if the adapter
                // was created with a non-Activity context.
                RouteHelper.navigate(
                    extraDataItem.authOfApp,
                    extraDataItem.jumpUrl,
                    extraDataItem.isThirdApp,
                    adapter.context as Activity,
                    extraDataItem.id.toString(),
                )
                // The app is added to the recent list only after navigation has been requested.
                HomeFragment.recordRecentApp(extraDataItem)
            } else {
                Toast.makeText(adapter.context, "暂下线", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 转换标签项目
     *
     * @param helper 基础视图持有者
     * @param item 标签项目
     */
    override fun convert(helper: BaseViewHolder, item: StageX) {
        helper.itemView.findViewById<TextView>(R.id.stage_name).text = item.stageName
        helper.itemView.findViewById<RecyclerView>(R.id.recycler_view)
            .apply {
                // A new layout manager and inner adapter are created on every bind because section
                // holders are recycled. With nested scrolling off, the grid does not scroll on its
                // own inside the outer list.
                layoutManager = GridLayoutManager(this@CategoryStageAdapter.context, 4)
                isNestedScrollingEnabled = false
                adapter = TabStageRecyclerAdapter(items = item.extraData.toMutableList()).apply {
                    // Inside this lambda, adapter is the inner grid adapter. The outer adapter is
                    // passed explicitly so the click handler can use its context.
                    this.setOnItemClickListener { adapter, view, pos ->
                        handleItemClick(item, this@CategoryStageAdapter, adapter, view, pos)
                    }
                }
            }
    }
}
