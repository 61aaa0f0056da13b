/*
 * Binds each collected application to a row, using item_collection unless another layout is given,
 * and shows its name and icon. A tap on rl_item_collection passes the item to the listener, which
 * must be set through setListener first because the handler uses !!.
 */
package com.mitemex.yuhang.pages.mine.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitemex.yuhang.R
import com.mitemex.yuhang.pages.mine.bean.MineCollectionBean
import image.loader.core.ImageLoader

class MineCollectionAdapter(
    layoutResId: Int = R.layout.item_collection,
    data: MutableList<MineCollectionBean>
) : BaseQuickAdapter<MineCollectionBean, BaseViewHolder>(layoutResId, data){

    interface MineCollectionItemListener{
        fun onItemClick(item: MineCollectionBean)
    }

    private var listener : MineCollectionItemListener?=null

    override fun convert(helper: BaseViewHolder, item: MineCollectionBean) {

        helper.setText(R.id.tv_item_collection_name, item.applicationName)
        ImageLoader.with(helper.itemView.context).load(item.iconUrl)
            .into(helper.itemView.findViewById<ImageView>(R.id.iv_item_collection_icon))
        // The handler is replaced on every bind, so a recycled row reports its current item and
        // not the one it showed before.
        helper.itemView.findViewById<RelativeLayout>(R.id.rl_item_collection)
            .setOnClickListener(){
                listener!!.onItemClick(item)
            }
    }

    fun setListener(listener: MineCollectionAdapter.MineCollectionItemListener) {
        this.listener = listener
    }
}
