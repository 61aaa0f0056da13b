/*
 * Delivers a media pick to a ValueCallback as an array of file URIs made from each result's
 * realPath. The loop handles a list of any length.
 */
package com.mitemex.yuhang.pages.web

import android.net.Uri

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.tencent.smtt.sdk.ValueCallback

import java.io.File

class SingleMediaPickListener(
    private val callback: ValueCallback<Array<Uri>>?
) : OnResultCallbackListener<LocalMedia> {
    override fun onCancel() {
        // Cancel replies with an empty array rather than skipping the reply.
        callback?.onReceiveValue(arrayOf())
    }

    override fun onResult(result: MutableList<LocalMedia>?) {
        result?.let {
            val uriList = ArrayList<Uri>()
            for (localMedia in it) {
                val uri = Uri.fromFile(File(localMedia.realPath))
                uriList.add(uri)
            }
            callback?.onReceiveValue(uriList.toTypedArray())
        }
    }
}
