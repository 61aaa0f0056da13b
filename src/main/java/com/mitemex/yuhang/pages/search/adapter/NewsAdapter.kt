/*
 * Binds one search news result per row: title, an optional cover image, a formatted publish time,
 * read count and source name. SearchAdapter creates it with at most three items for its news area
 * and attaches the click handling, so this adapter only renders.
 */
package com.mitemex.yuhang.pages.search.adapter

import android.widget.ImageView
import image.loader.core.ImageLoader
import app.framework.core.common.util.TimeFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitemex.yuhang.R
import com.mitemex.yuhang.pages.search.bean.SearchNewsBean

/**
 * 搜索页面 - 相关新闻适配器
 *
 * 核心功能:
 * 1. 展示新闻列表: 封面图、标题、阅读量、发布时间、来源。
 * 2. 数据格式化: 自动格式化时间戳。
 */
class NewsAdapter(datas: MutableList<SearchNewsBean>, layoutId: Int = R.layout.item_search_news) :
    BaseQuickAdapter<SearchNewsBean, BaseViewHolder>(layoutId, datas) {

    /**
     * 绑定新闻数据到视图
     *
     * @param holder ViewHolder
     * @param item 数据Bean
     */
    override fun convert(holder: BaseViewHolder, item: SearchNewsBean) {
        // 标题
        holder.setText(R.id.tv_news_title, item.title)
        
        // 封面图
        item.imageUrl?.let {
            // This runs only when imageUrl is non-null, and the URL is passed to ImageLoader
            // together with this row's cover view.
            val iv = holder.itemView.findViewById<android.widget.ImageView>(R.id.item_tv_news_img)
            ImageLoader.load(iv, it)
        }

        // 发布时间
        if (item.articlePublishTime != null) {
            // The timestamp is turned into display text by TimeFormatter.format.
            holder.setText(R.id.tv_publish_time, item.articlePublishTime?.let { TimeFormatter.format(it) })
        } else {
            holder.setText(
                R.id.tv_publish_time,
                item.articlePublishTime?.let { TimeFormatter.format(it) }
            )
        }
        
        // 阅读量
        val views = item.readNum ?: 0
        // A null readNum falls back to 0, so the label reads "阅读 0" instead of "阅读 null".
        holder.setText(R.id.tv_view_count, "阅读 $views")
        
        // 来源
        holder.setText(R.id.tv_source, item.articleSourceName)
    }
}
