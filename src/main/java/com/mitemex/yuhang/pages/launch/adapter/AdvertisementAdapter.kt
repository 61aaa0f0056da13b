/*
 * Binds splash advert items into list rows. Each row loads the item's splashUrl into iv_advert and
 * passes taps on that image to the listener given through setItemClickListener.
 */
package com.mitemex.yuhang.pages.launch.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitemex.yuhang.R
import com.mitemex.yuhang.pages.main.bean.SplashListBean
import image.loader.core.ImageLoader

class AdvertisementAdapter(layoutResId: Int, data: MutableList<SplashListBean>?) : BaseQuickAdapter<SplashListBean, BaseViewHolder>(layoutResId, data) {

    private var listener: OnItemClickListener? = null
    override fun convert(helper: BaseViewHolder, item: SplashListBean) {
        // A failed image load is only printed, so binding goes on and the click handler below is
        // still attached.
        try {
            ImageLoader.load(helper.itemView.findViewById(R.id.iv_advert), item.splashUrl)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        helper.itemView.findViewById<ImageView>(R.id.iv_advert).setOnClickListener {
            // setItemClickListener must be called before any tap, because the !! throws when no
            // listener is set.
            listener!!.onItemClick(item)
        }
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    interface OnItemClickListener{
        fun onItemClick(item: SplashListBean)
    }
}
