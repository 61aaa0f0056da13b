/*
 * Turns an auth-code API response into a bridge reply. Any non-null data is returned under
 * "authCode", while API errors and null data answer an error.
 */
package com.mitemex.yuhang.pages.web

import android.content.Context

import com.mitemex.yuhang.common.network.ApiResponse
import com.mitemex.yuhang.common.network.ResponseWrapper

import shared.core.bridge.callback.JsCallback

class AuthCodeApiCallback(
    private val callback: JsCallback?,
    context: Context
) : ApiResponse<ResponseWrapper<String>>(context) {

    override fun handleError(apiError: ApiError) {
        // errCode must be numeric text, since toInt throws otherwise.
        callback?.error(apiError.errCode.toInt(), apiError.errMsg)
    }

    override fun onSuccess(code: String, data: Any?) {
        if (data != null) {
            val result = hashMapOf<String, Any>()
            result["authCode"] = data
            callback?.success(result)
        } else {
            callback?.error(500, "获取 authCode 失败")
        }
    }
}
