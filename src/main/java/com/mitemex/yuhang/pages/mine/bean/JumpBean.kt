/*
 * Serializable holder for a jump URL and two further settings.
 */
package com.mitemex.yuhang.pages.mine.bean

import java.io.Serializable

class JumpBean : Serializable {
    var jumpUrl: String? = null

    var thread: Int? = null

    //是否允许自动跳APP，默认为null
    var autoOfApp: String? = null
}
