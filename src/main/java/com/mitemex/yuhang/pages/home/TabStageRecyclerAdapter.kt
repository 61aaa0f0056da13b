/*
 * Binds each app entry to an item_service cell with an icon, a shortened title and an offline
 * label. The "更多" entry added by the pager gets a fixed local icon instead. Both the pager pages
 * and MoreActivity use this adapter and attach their own click listeners.
 */
package com.mitemex.yuhang.pages.home

import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitemex.yuhang.R
import com.mitemex.yuhang.pages.home.bean.ExtraData
import com.bumptech.glide.Glide

class TabStageRecyclerAdapter(
    @LayoutRes layoutResId: Int = R.layout.item_service,
    items: MutableList<ExtraData>
) : BaseQuickAdapter<ExtraData, BaseViewHolder>(layoutResId, items) {

    override fun convert(helper: BaseViewHolder, item: ExtraData) {
        val name:String = item.applicationName
        // A recycled cell may still show the label of an offline app bound to it before.
        helper.setGone(R.id.item_service_red_line, item.appStatus != 2)
        // The "更多" entry is recognised by its name alone. It gets the local drawable and its
        // untrimmed title, and no accessibility text is set for it.
        if(item.applicationName == "更多"){
            //应用图标
            Glide.with(helper.itemView)
                .load(R.drawable.ic_more_outline)
                .into(helper.itemView.findViewById<ImageView>(R.id.iv_icon))
            //应用标题
            helper.setText(R.id.item_service_title,item.applicationName)


        }else{
            //应用是否暂下线
            if (item.appStatus == 2){
                // Status 2 is the only value that shows this label. Other non-zero statuses show
                // no label, yet the click handlers still block them.
                helper.setVisible(R.id.item_service_red_line,true)
                helper.setText(R.id.item_service_red_line,"暂下线")
            }
            //应用图标
            Glide.with(helper.itemView)
                .load(item.iconUrl)
                .into(helper.itemView.findViewById<ImageView>(R.id.iv_icon))
            //应用标题
            var title:String = name
            // Example: a 7-character name becomes its first 5 characters plus "…". A 6-character
            // name is shown whole.
            if(name.length > 6){
                title = name.substring(0,5) + "…"
            }
            helper.setText(R.id.item_service_title,title)
            //用于无障碍
            helper.getView<ImageView>(R.id.iv_icon).contentDescription = title
        }


    }
}
