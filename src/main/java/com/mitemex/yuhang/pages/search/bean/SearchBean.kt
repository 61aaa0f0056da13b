package com.mitemex.yuhang.pages.search.bean

import g.c.a.a.a.d.a
import java.io.Serializable

/**
 * getItemType reports the constructor's type, so a bean's type cannot change after it is built.
 */
class SearchBean(val type: Int) : a, Serializable {

    companion object {
        const val TYPE_APPLICATION = 16 //应用服务类型or功能服务
        const val TYPE_NEWS = 32 //新闻资讯类型
    }

    var list: MutableList<SearchServiceBean>? = null //数据
    var newsList: MutableList<SearchNewsBean>? = null //新闻数据

    override fun getItemType(): Int {
        return type
    }

}
