package shared.core.feature.common.utils

import java.io.File

/**
 * 选图/上传的结果: onSuccess 为选中的本地文件, onUrl 为上传后的地址
 */
interface UploadListener {
    fun onSuccess(file: File)
    fun onError(code: String, msg: String)
    fun onUrl(url: String)
    fun cancel()
}
