/*
 * Answers a page's API call through its JsCallback. The exception is server error code "2", which
 * caches the call on the fragment and opens login, leaving the callback unanswered.
 */
package com.mitemex.yuhang.pages.web

import android.content.Context

import com.mitemex.yuhang.App
import com.mitemex.yuhang.common.network.ApiResponse
import com.mitemex.yuhang.common.network.ResponseWrapper
import com.mitemex.yuhang.pages.login.LoginActivity

import shared.core.bridge.callback.JsCallback

class LoginAwareApiCallback(
    private val callback: JsCallback?,
    private val fragment: WebFragment,
    private val funcName: String,
    private val params: LinkedHashMap<String, Any>,
    context: Context
) : ApiResponse<ResponseWrapper<Any>>(context) {

    override fun handleError(apiError: ApiError) {
        // Error code "2": remember the call and open the login page
        if (apiError.errCode == "2") {
            // These are cached even without an activity. In that case login isn't opened and the
            // callback still goes unanswered.
            fragment.cacheFuncName = funcName
            fragment.cacheParams = params
            fragment.cacheCallback = callback
            fragment.activity?.let { activity ->
                App.instance.loginStatus = "1"
                LoginActivity.startForResult(activity, WebActivity.CODE)
            }
            return
        }
        callback?.error(apiError.errCode.toInt(), apiError.errMsg)
    }

    override fun onSuccess(code: String, data: Any?) {
        // Only code "0" counts as success. Other codes answer error 500 even with data, and null
        // data gives an empty map.
        if (code == "0") {
            val result = hashMapOf<String, Any>()
            data?.let { result["data"] = it }
            callback?.success(result)
        } else {
            callback?.error(500, "请求失败")
        }
    }
}
