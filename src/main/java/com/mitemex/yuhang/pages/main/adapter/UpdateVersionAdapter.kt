/*
 * Shows each string of the given list as one row, writing it into the tv_content text view of the
 * row layout, which defaults to item_update_version.
 */
package com.mitemex.yuhang.pages.main.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitemex.yuhang.R

class UpdateVersionAdapter(data: MutableList<String>,layoutid : Int = R.layout.item_update_version) :
  BaseQuickAdapter<String, BaseViewHolder>(layoutid, data) {

  override fun convert(holder: BaseViewHolder, item: String) {
    val tvContent = holder.itemView.findViewById<TextView>(R.id.tv_content)
    tvContent.text = item
  }
}
