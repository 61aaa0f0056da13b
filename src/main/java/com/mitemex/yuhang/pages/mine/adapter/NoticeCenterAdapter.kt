/*
 * Binds MessageListBean rows with the same today-or-full timestamp rule and the same choice of
 * layout by picture as the message center adapter. Unlike that adapter, the text layout loads no
 * icon, so only pictureUrl ever triggers image loading. setListener must be called before any tap,
 * since the handlers dereference the listener with !!.
 */
package com.mitemex.yuhang.pages.mine.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitemex.yuhang.R
import com.mitemex.yuhang.pages.mine.bean.MessageListBean
import image.loader.core.ImageLoader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class NoticeCenterAdapter(
    layoutResId: Int,
    data: MutableList<MessageListBean>?
) : BaseQuickAdapter<MessageListBean, BaseViewHolder>(layoutResId, data) {

    interface NoticeCenterItemListener{
        fun onItemClick(data:MessageListBean)
    }

    private var listener: NoticeCenterItemListener? = null

    override fun convert(helper: BaseViewHolder, item: MessageListBean) {
        // Both strings share one format, so characters 0 to 9 are the date and characters 11 to 18
        // are the time of day.
        val format =SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val currentTime = format.format(Date(System.currentTimeMillis()))
        val instance: Calendar = Calendar.getInstance()
        // pushTime is epoch milliseconds and must be non-null, or binding throws.
        instance.timeInMillis =item.pushTime!!
        val time = instance.getTime()
        val pushTime = format.format(time)

        // Pushed today: show only the time of day
        if (currentTime.substring(0, 10) == pushTime.substring(0, 10)) {
            helper.setText(R.id.tv_item_time, "今天 " + pushTime.substring(11, 19))
        } else {
            helper.setText(R.id.tv_item_time, pushTime)
        }
        // A null or empty pictureUrl shows ll_item_content2 with title1 and content1; otherwise
        // the picture layout is filled.
        if (TextUtils.isEmpty(item.pictureUrl)) {
            helper.itemView.findViewById<LinearLayout>(R.id.ll_item_content2).visibility = View.VISIBLE
            helper.itemView.findViewById<LinearLayout>(R.id.ll_item_content1).visibility = View.GONE

            helper.setText(R.id.tv_item_title1, item.title)
            helper.setText(R.id.tv_item_content1, item.content)
            helper.itemView.findViewById<LinearLayout>(R.id.ll_item_content2)
                .setOnClickListener(){
                    listener!!.onItemClick(item)
                }
        } else {
            ImageLoader.with(helper.itemView.context).load(item.pictureUrl)
                .into(helper.itemView.findViewById<ImageView>(R.id.iv_item_image))
            helper.itemView.findViewById<LinearLayout>(R.id.ll_item_content2).visibility = View.GONE
            helper.itemView.findViewById<LinearLayout>(R.id.ll_item_content1).visibility = View.VISIBLE

            helper.setText(R.id.tv_item_title2, item.title)
            helper.setText(R.id.tv_item_context2, item.content)
            // The handler is replaced on every bind, so a recycled row reports the message it now
            // shows.
            helper.itemView.findViewById<RelativeLayout>(R.id.rl_item_context2)
                .setOnClickListener(){
                    listener!!.onItemClick(item)
                }
        }
    }

    fun setListener(listener: NoticeCenterAdapter.NoticeCenterItemListener) {
        this.listener = listener
    }

}
