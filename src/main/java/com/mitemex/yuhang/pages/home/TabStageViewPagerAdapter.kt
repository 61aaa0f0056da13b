/*
 * Feeds a pager with one page per stage, and each page is a four-column grid of that stage's apps.
 * Both activity and datas are lateinit and must be set before the pager asks for a count or binds
 * a page, or the access throws. Each bind builds a new grid adapter from the stage's list. A list
 * longer than four is trimmed to three apps plus a "更多" entry, and tapping that entry opens
 * MoreActivity with the full list.
 */
package com.mitemex.yuhang.pages.home

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.yuhang.R
import com.mitemex.yuhang.pages.home.bean.ExtraData
import com.mitemex.yuhang.pages.home.bean.StageX
import shared.mobile.core.stats.event.Analytics
import shared.mobile.core.util.helper.RouteHelper
import shared.mobile.core.util.tool.StatisticsTracker

class TabStageViewPagerAdapter : RecyclerView.Adapter<TabStageViewPagerAdapter.ViewPagerHolder>() {
    /**
     * Serves as the context for the grid layout, navigation, toasts and MoreActivity.
     */
    lateinit var activity:Activity
    lateinit var datas: List<StageX>
    class ViewPagerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.common_service_list)
    }
    override fun onBindViewHolder(holder: TabStageViewPagerAdapter.ViewPagerHolder, position: Int) {
        val dataItem = this.datas[position]

        val extraData = dataItem.extraData as MutableList<ExtraData>
        val recyclerData = ArrayList<ExtraData>()

        // More than four apps: show the first three followed by a "more" entry
        if(extraData.size > 4){
            // The break after index 2 stops the page at three apps. Example: seven apps give
            // indices 0, 1 and 2 plus the 更多 cell, which is four cells in one full row. Exactly
            // four apps skip this branch and are all shown.
            for (i in 0 until extraData.size) {
                recyclerData.add(extraData.get(i))
                if (i >= 2) break
            }
            val more =
                ExtraData(0, "更多", "1", "", 11, "", "", "", 0, 0, 0)
            recyclerData.add(recyclerData.size, more)
        }else{
            for (i in 0 until extraData.size) {
                recyclerData.add(extraData.get(i))
            }
        }

        val adapter = TabStageRecyclerAdapter(items = recyclerData)
        adapter.setOnItemClickListener { _, _, position ->
            Log.i("1009","点击了"+position)
            // The position indexes recyclerData, the list the grid shows, so position 3 on a
            // trimmed page is the 更多 entry.
            val extraDataItem = recyclerData[position]
            StatisticsTracker.recordAppClick(extraDataItem.id.toString(), extraDataItem.applicationName)
            if (extraDataItem.applicationName == "更多") {
                // The full untrimmed list is passed. MoreActivity caps it at 15 only when this
                // stage's name is "最近使用".
                MoreActivity.start(this.activity,dataItem.stageName == "最近使用",extraData)

            } else if (extraDataItem.appStatus == 0) {
                Analytics.onEvent("appHome", extraDataItem.id.toString(), extraDataItem.applicationName)
                RouteHelper.navigate(
                    extraDataItem.authOfApp,
                    extraDataItem.jumpUrl,
                    extraDataItem.isThirdApp,
                    this.activity,
                    extraDataItem.id.toString()
                )
                HomeFragment.recordRecentApp(extraDataItem)
            } else {
                Toast.makeText(this.activity, "暂下线", Toast.LENGTH_SHORT).show()
            }
        }

        val recyclerView = holder.recyclerView
        recyclerView.layoutManager = GridLayoutManager(this.activity, 4)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = adapter


    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewPagerHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.stage_tab_page, parent, false)
        return ViewPagerHolder(view)
    }

    override fun getItemCount(): Int {
        return this.datas.size
    }
}
