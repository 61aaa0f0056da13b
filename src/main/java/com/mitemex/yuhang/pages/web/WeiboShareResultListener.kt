/*
 * Reports a Weibo share to the page, mapping success to an empty reply and failure to error 500
 * carrying the failure message.
 */
package com.mitemex.yuhang.pages.web

import com.mitemex.yuhang.common.utils.WeiboShareUtils
import shared.core.bridge.callback.JsCallback

class WeiboShareResultListener(
    private val callback: JsCallback?
) : WeiboShareUtils.ShareListener {
    override fun onSuccess() {
        callback?.success(hashMapOf())
    }

    override fun onFailure(msg: String) {
        callback?.error(500, msg)
    }
}
