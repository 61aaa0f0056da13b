/*
 * Relays upload outcomes to the page. Both a local file path and a URL are reported under the same
 * "imgurl" key.
 */
package com.mitemex.yuhang.pages.web

import shared.core.bridge.callback.JsCallback
import shared.core.feature.common.utils.UploadListener

import java.io.File

class ImageUploadCallback(
    private val callback: JsCallback?
) : UploadListener {
    override fun onSuccess(file: File) {
        callback?.success(hashMapOf("imgurl" to file.path))
    }

    override fun onError(code: String, msg: String) {
        // code must parse as an Int, because toInt throws otherwise.
        callback?.error(code.toInt(), msg)
    }

    override fun onUrl(url: String) {
        callback?.success(hashMapOf("imgurl" to url))
    }

    override fun cancel() {
        callback?.error(500, "关闭")
    }
}
