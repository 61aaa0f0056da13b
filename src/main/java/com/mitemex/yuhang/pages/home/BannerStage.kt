/*
 * Binds BannerX items into banner pages inflated from item_home_banner. Glide loads each image,
 * and each page gets its item's title. A tap calls onBannerClick, which sits in the companion
 * object so other views can trigger the same behaviour. That method first records a news-click
 * statistic and then opens WebActivity on the banner's jump URL with share data attached.
 */
package com.mitemex.yuhang.pages.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.mitemex.yuhang.R

import com.mitemex.yuhang.pages.home.bean.BannerX
import com.mitemex.yuhang.pages.web.ShareBean
import com.mitemex.yuhang.pages.web.WebActivity
import com.youth.banner.adapter.BannerAdapter

import shared.mobile.core.util.tool.StatisticsTracker

class BannerStage(datas: List<BannerX>) :
    BannerAdapter<BannerX, BannerStage.BannerHolder>(datas) {

    companion object {
        /**
         * 横幅点击事件
         *
         * @param data 数据
         * @param view 视图
         */
        fun onBannerClick(data: BannerX, view: View) {
            // The id and articleType are converted to strings here. Tracking runs before
            // navigation, so the click is recorded even when the web page is then left.
            StatisticsTracker.trackNewsClick(
                data.title,
                data.id.toString(),
                data.articleType.toString(),
                data.articleSourceName,
            )
            // The share picture falls back to imageUrl when shareImageUrl is null. The share link
            // is the same jump URL that the page opens.
            WebActivity.start(
                view.context,
                data.jumpUrl,
                ShareBean.fromMap(
                    linkedMapOf(
                        "shareUrl" to data.jumpUrl,
                        "sharePictureUrl" to (data.shareImageUrl ?: data.imageUrl),
                        "shareTitle" to data.title,
                        "shareDesc" to "来自看余杭客户端"
                    )
                )
            )
        }
    }

    /**
     * 绑定视图
     *
     * @param holder 横幅持有者
     * @param data 横幅数据
     * @param position 位置
     * @param size 总数
     */
    override fun onBindView(holder: BannerHolder?, data: BannerX, position: Int, size: Int) {
        // A null holder is skipped, so nothing is bound for it.
        if (holder != null) {
            Glide.with(holder.imageView.context)
                .load(data.imageUrl)
                .centerCrop()
                .into(holder.imageView)
            holder.titleView.text = data.title
            holder.imageView.scaleType = ImageView.ScaleType.FIT_XY
            // The listener is set again on every bind because holders are reused. It captures the
            // current data, so a recycled page never opens the previous banner.
            holder.imageView.setOnClickListener { onBannerClick(data, it) }
        }
    }

    /**
     * 创建横幅持有者
     *
     * @param parent 父视图组
     * @param viewType 视图类型
     * @return 横幅持有者
     */
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerHolder {
        // parent is force-unwrapped, so a null parent throws here.
        return BannerHolder(
            LayoutInflater.from(parent!!.context).inflate(R.layout.item_home_banner, parent, false)
        )
    }

    /**
     * Looks up the image and title views once per holder, so binding does not search the view tree
     * again.
     */
    class BannerHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val imageView: ImageView = rootView.findViewById(R.id.banner_image)
        val titleView: TextView = rootView.findViewById(R.id.banner_title)
    }

}
