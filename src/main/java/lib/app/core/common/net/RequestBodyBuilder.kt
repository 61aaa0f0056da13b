/*
 * Copies the caller's map, adds the saved token under "token" when one exists, and serializes the
 * result as a UTF-8 JSON request body.
 */
package lib.app.core.common.net

import com.google.gson.Gson
import lib.app.core.data.user.UserInfoStore
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 网关请求体: 调用方的 {service, api, data} 加上登录令牌, 以JSON发送
 */
object RequestBodyBuilder {
    fun build(map: Map<String, Any?>): RequestBody {
        // Copying leaves the caller's map unchanged; a caller's own token entry is replaced
        // whenever a token is saved.
        val body = LinkedHashMap(map)
        val token = UserInfoStore.getToken()
        if (token.isNotEmpty()) body["token"] = token
        return Gson().toJson(body).toRequestBody("application/json; charset=utf-8".toMediaType())
    }
}
