/*
 * Serializable share payload whose companion builds one from a loosely typed map. fromMap returns
 * null unless the map exists and holds non-null shareUrl, sharePictureUrl and shareTitle.
 */
package com.mitemex.yuhang.pages.web

import java.io.Serializable
import java.util.LinkedHashMap

class ShareBean : Serializable {
    var shareUrl: String? = ""
    var sharePictureUrl: String? = ""
    var shareTitle: String? = ""
    var shareDesc: String? = ""
    var type: Int? = -1
    var shareType: Int? = null
    var sharePosterUrl: String? = ""

    companion object {
        fun fromMap(map: LinkedHashMap<String, Any?>?): ShareBean? {
            if (map == null) return null
            if (map["shareUrl"] == null) return null
            if (map["sharePictureUrl"] == null) return null
            if (map["shareTitle"] == null) return null
            // Only four fields are copied, each through toString, so shareDesc may end up null.
            // type stays -1, shareType stays null and sharePosterUrl stays empty.
            return ShareBean().apply {
                shareUrl = map["shareUrl"]?.toString()
                sharePictureUrl = map["sharePictureUrl"]?.toString()
                shareTitle = map["shareTitle"]?.toString()
                shareDesc = map["shareDesc"]?.toString()
            }

        }

    }
}
