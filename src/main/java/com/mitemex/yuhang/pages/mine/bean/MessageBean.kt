/*
 * Serializable result holding a message list and a totalResult count.
 */
package com.mitemex.yuhang.pages.mine.bean

import java.io.Serializable
import java.util.ArrayList

class MessageBean : Serializable {
    var totalResult = 0
    var data: ArrayList<MessageListBean>? = null
}
