/*
 * Binds each MessageListBean to a list row by showing its push time and choosing one of two
 * layouts based on whether the message has a picture. The caller must call setListener before any
 * row is tapped, because every click handler dereferences the listener with !!. convert runs on
 * every bind and resets visibility, text, images and the click handler, so a recycled row shows
 * only the current message.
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

class MessageCenterAdapter(
    layoutResId: Int,
    data: MutableList<MessageListBean>?
) : BaseQuickAdapter<MessageListBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Receives the bound item of the tapped row; the adapter does nothing else on click.
     */
    interface MessageCenterItemListener{
        fun onItemClick(data: MessageListBean)
    }

    private var listener: MessageCenterItemListener? = null

    override fun convert(helper: BaseViewHolder, item: MessageListBean) {
        // Both strings use one format, so characters 0 to 9 hold the date and characters 11 to 18
        // hold the time, in the device's default time zone.
        val format =SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val currentTime = format.format(Date(System.currentTimeMillis()))
        val instance: Calendar = Calendar.getInstance()
        // pushTime is read as epoch milliseconds and must be non-null, or the !! throws while
        // binding.
        instance.setTimeInMillis(item.pushTime!!)
        val time = instance.getTime()
        val pushTime = format.format(time)

        // Pushed today: show only the time of day
        if (currentTime.substring(0, 10) == pushTime.substring(0, 10)) {
            // For example, a message pushed today at 09:05:30 shows as 今天 09:05:30, while one from
            // another day shows the full date and time.
            helper.setText(R.id.tv_item_time, "今天 " + pushTime.substring(11, 19))
        } else {
            helper.setText(R.id.tv_item_time, pushTime)
        }
        // A null or empty pictureUrl selects the text layout with a small icon; any picture
        // selects the image layout and leaves the icon view as it was.
        if (TextUtils.isEmpty(item.pictureUrl)) {
            if (!TextUtils.isEmpty(item.iconUrl)) {
                ImageLoader.with(helper.itemView.context).load(item.iconUrl)
                    .into(helper.itemView.findViewById<ImageView>(R.id.iv_item_icon))
            } else {
                // A recycled row drops the previous message's icon.
                ImageLoader.with(helper.itemView.context).clear(helper.itemView.findViewById<ImageView>(R.id.iv_item_icon))
            }
            helper.itemView.findViewById<LinearLayout>(R.id.ll_item_content2).visibility = View.VISIBLE
            helper.itemView.findViewById<LinearLayout>(R.id.ll_item_content1).visibility = View.GONE

            helper.setText(R.id.tv_item_title1, item.title)
            helper.setText(R.id.tv_item_content1, item.content)
            // The handler is replaced on every bind, so a tap reports the message now shown and
            // not the row's earlier item.
            helper.itemView.findViewById<LinearLayout>(R.id.ll_item_content2)
                .setOnClickListener() {
                    listener!!.onItemClick(item)
                }
        } else {
            ImageLoader.with(helper.itemView.context).load(item.pictureUrl)
                .into(helper.itemView.findViewById<ImageView>(R.id.iv_item_image))
            helper.itemView.findViewById<LinearLayout>(R.id.ll_item_content2).visibility = View.GONE
            helper.itemView.findViewById<LinearLayout>(R.id.ll_item_content1).visibility = View.VISIBLE

            helper.setText(R.id.tv_item_title2, item.title)
            helper.setText(R.id.tv_item_context2, item.content)
            helper.itemView.findViewById<RelativeLayout>(R.id.rl_item_context2)
                .setOnClickListener() {
                    listener!!.onItemClick(item)
                }
        }
    }

    fun setListener(listener: MessageCenterAdapter.MessageCenterItemListener) {
        this.listener = listener
    }

}
