/*
 * Serializable holder for one news item in search results, with mutable nullable fields that
 * default to empty text or zero, except articleVideoTime, imageId and thumbUpNum, which start
 * null.
 */
package com.mitemex.yuhang.pages.search.bean

import java.io.Serializable

class SearchNewsBean : Serializable {

    var articleSourceName: String? = "" //来源
    var articleId: Int? = 0 //新闻id
    var sort: Int? = 0 //排序字段
    var type: Int? = 0
    var title: String? = "" //标题
    var articlePublishTime: Long? = 0
    var jumpUrl: String? = "" //跳转链接
    var articleType: Int? = 0 //文章类型
    var readNum: Int? = 0 //阅读量
    var imageUrl: String? = ""
    var id: Int? = 0 // 文章id
    var moduleId: Int? = 0
    var articleVideoTime: String? = null //时长
    var imageId: String? = null
    var thumbUpNum: String? = null
}
