package com.mitemex.yuhang.pages.search.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * itemType reports the constructor's type, so a bean's type cannot change after it is built.
 */
class SearchBean(val type: Int) : MultiItemEntity, Serializable {

    companion object {
        const val TYPE_APPLICATION = 16 //应用服务类型or功能服务
        const val TYPE_NEWS = 32 //新闻资讯类型
    }

    var list: MutableList<SearchServiceBean>? = null //数据
    var newsList: MutableList<SearchNewsBean>? = null //新闻数据

    override val itemType: Int
        get() = type

}
