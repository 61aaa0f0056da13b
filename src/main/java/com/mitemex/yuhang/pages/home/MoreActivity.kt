/*
 * Shows a full grid of app entries, four per row, opened from the home tab pager when a stage's
 * "更多" cell is tapped. The list is handed over through a companion-object field, not the Intent.
 * start writes that field before launching, and onCreate reads it, so start or setExtraData must
 * run before the activity is created. The Intent carries only the isLatestUsed flag. Tapping a
 * cell logs the click, then either routes to the app or shows a toast.
 */
package com.mitemex.yuhang.pages.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.yuhang.R
import lib.app.core.common.util.StatusBarHelper
import shared.mobile.core.stats.event.Analytics
import shared.mobile.core.util.helper.RouteHelper
import shared.mobile.core.util.tool.StatisticsTracker

class MoreActivity : AppCompatActivity() {
    companion object {
        //接收
        private var extraDataList: List<com.mitemex.yuhang.pages.home.bean.ExtraData>? = null

        /**
         * Replaces any list left from an earlier launch. The reference is stored as passed and
         * stays in the companion until it is replaced again.
         */
        fun setExtraData(extraData: List<com.mitemex.yuhang.pages.home.bean.ExtraData>) {
            extraDataList = extraData
        }

        /**
         * The list is stored before startActivity so that it is already set when onCreate runs.
         */
        fun start(context: Context, isLatestUsed: Boolean, extraData: List<com.mitemex.yuhang.pages.home.bean.ExtraData>) {
            setExtraData(extraData)
            val intent = Intent(context, MoreActivity::class.java)
            intent.putExtra("isLatestUsed", isLatestUsed)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more)
        StatusBarHelper.setLightStatusBar(this, true)

        //设置数据
        val dataList = extraDataList ?: return
        // If no list was ever set, onCreate has already returned before this point. The screen
        // then shows the layout with no grid adapter and no back-button listener.
        val newDataList = ArrayList<com.mitemex.yuhang.pages.home.bean.ExtraData>()
        val isLatestUsed = intent.getBooleanExtra("isLatestUsed", false)

        // Recently used apps are limited to the first 15 entries
        if (isLatestUsed) {
            // Example: 20 recent entries are cut to indices 0 to 14, and 15 or fewer are copied
            // whole. Lists for other stages are never trimmed.
            if (dataList.size > 15) {
                for (i in 0 until 15) {
                    newDataList.add(dataList[i])
                }
            } else {
                newDataList.addAll(dataList)
            }
        } else {
            newDataList.addAll(dataList)
        }

        val adapter = TabStageRecyclerAdapter(items = newDataList)
        adapter.setOnItemClickListener { _, _, position ->
            val extraDataItem = dataList[position]
            StatisticsTracker.recordAppClick(extraDataItem.id.toString(), extraDataItem.applicationName)
            // Only appStatus 0 is routed. Any other value, including the 2 that the grid labels as
            // offline, only shows the toast.
            if (extraDataItem.appStatus == 0) {
                Analytics.onEvent("more", extraDataItem.id.toString(), extraDataItem.applicationName)
                RouteHelper.navigate(
                    extraDataItem.authOfApp,
                    extraDataItem.jumpUrl,
                    extraDataItem.isThirdApp,
                    this,
                    extraDataItem.id.toString()
                )
                // Opening an app from this screen also records it as recently used, the same as
                // tapping it on the home pager.
                HomeFragment.recordRecentApp(extraDataItem)
            } else {
                Toast.makeText(this, "暂下线", Toast.LENGTH_SHORT).show()
            }
        }

        val moreServiceList = findViewById<RecyclerView>(R.id.more_service_list)
        // Four columns match the pager pages, where three apps plus the more cell fill exactly one
        // row.
        moreServiceList.layoutManager = GridLayoutManager(this, 4)
        moreServiceList.isNestedScrollingEnabled = false
        moreServiceList.adapter = adapter

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

}
