package com.mitemex.yuhang.pages.search.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import image.loader.core.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitemex.yuhang.R
import com.mitemex.yuhang.pages.search.bean.SearchServiceBean

/**
 * 搜索页面 - 便民服务适配器
 *
 * 核心功能:
 * 1. 展示服务入口: 图标 + 名称。
 * 2. 状态标识: 显示服务是否暂停（Badge）。
 *
 * @param datas 服务数据列表
 * @param layoutId 布局资源 ID
 */
class ServiceAdapter(datas: MutableList<SearchServiceBean>, layoutId: Int = R.layout.item_search_service) :
    BaseQuickAdapter<SearchServiceBean, BaseViewHolder>(layoutId, datas) {

    /**
     * 绑定服务数据到视图
     *
     * @param holder ViewHolder
     * @param item 数据Bean
     */
    override fun convert(holder: BaseViewHolder, item: SearchServiceBean) {
        // 图标
        item.iconUrl?.let {
            // The icon loads only when iconUrl is non-null. Without a URL, ImageLoader is not
            // called for this row.
            ImageLoader.load(holder.itemView.findViewById<android.widget.ImageView>(R.id.item_iv_service_icon), it)
        }

        // 暂停标识
        val suspended = holder.itemView.findViewById<TextView>(R.id.tv_suspended)
        // A null status shows the badge just like any non-zero value, matching the offline check
        // in SearchAdapter's click handler.
        val status = item.appStatus
        // 0 为正常状态，其他视为暂停
        suspended.visibility = if (status != null && status == 0) View.GONE else View.VISIBLE

        // 名称
        holder.setText(R.id.tv_service_name, item.applicationName)
    }
}
