/*
 * Receives picker and upload outcomes: a picked file, an uploaded avatar URL, an error code and
 * message, or a cancellation.
 */
package lib.app.core.common.util

import java.io.File

/**
 * 选图与头像上传的回调
 */
interface PickCallback {
    /** 选好(裁剪后)的图片 */
    fun onSuccess(file: File)

    /** 头像已上传, url 为服务器上的地址 */
    fun onAvatarUrlReady(url: String)

    fun onError(code: String, message: String)

    fun cancel()
}
