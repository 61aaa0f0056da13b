/*
 * Opens the picture selector's gallery for a single image and hands back the chosen or cropped
 * file. Separately, it uploads a file as the logged-in user's avatar through the upload endpoint.
 * Results from both paths reach the same PickCallback. The upload runs on the io scheduler and
 * reports on the main thread.
 */
package lib.app.core.common.util

import android.app.Activity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import image.loader.core.GlideEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.mitemex.yuhang.common.network.ApiResponse
import com.mitemex.yuhang.common.network.ApiTrueClient
import com.mitemex.yuhang.common.network.ResponseWrapper
import lib.app.core.common.net.SchedulerProvider
import lib.app.core.data.user.UserInfoStore
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * 头像选取(PictureSelector 相册, 单选)与上传
 */
object ImagePicker {

    /** crop: 选后裁剪成圆形头像; camera: 相册首格可拍照 */
    fun pick(activity: Activity, callback: PickCallback, crop: Boolean, camera: Boolean) {
        // Crop turns on both cropping and the circular dimmed overlay, with a 1:1 aspect ratio
        // either way.
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine)
            .selectionMode(PictureConfig.SINGLE)
            .isEnableCrop(crop)
            .circleDimmedLayer(crop)
            .withAspectRatio(1, 1)
            .isCamera(camera)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>) {
                    // An empty result is reported as a cancellation.
                    val media = result.firstOrNull() ?: return callback.cancel()
                    // The elvis operator applies only in the else branch: cropped media uses
                    // cutPath; otherwise realPath is used, falling back to path when realPath is
                    // null.
                    val path = if (media.isCut) media.cutPath else media.realPath ?: media.path
                    callback.onSuccess(File(path))
                }

                override fun onCancel() = callback.cancel()
            })
    }

    /** 上传为当前用户的头像, 成功后回调服务器返回的地址 */
    fun uploadCustomAvatar(activity: Activity, file: File, callback: PickCallback) {
        val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("image/*".toMediaType()))
        val text = "text/plain".toMediaType()
        // The token and the literal "avatar" go as text/plain parts, matching the upload
        // endpoint's token and type fields.
        ApiTrueClient.instance.service
            .upload(part, UserInfoStore.getToken().toRequestBody(text), "avatar".toRequestBody(text))
            .compose(SchedulerProvider.compose())
            .subscribe(object : ApiResponse<ResponseWrapper<String>>(activity) {
                override fun onSuccess(code: String, data: Any?) {
                    // A null data value is reported as an error carrying the response code and a
                    // fixed failure message.
                    if (data != null) callback.onAvatarUrlReady(data as String)
                    else callback.onError(code, "头像上传失败")
                }

                // Request errors pass their code and message straight to the callback.
                override fun handleError(error: ApiError) = callback.onError(error.errCode, error.errMsg)
            })
    }
}
