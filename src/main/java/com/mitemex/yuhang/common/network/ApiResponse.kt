/*
 * Acts as an RxJava Observer for Retrofit calls and turns each result into a success callback, an
 * error report or a logout. onNext sorts ResponseWrapper results by their code string and passes
 * any other value to onRawData. onError turns thrown exceptions into an ApiError. Subclasses must
 * implement handleError and may override onSuccess and onRawData. The instance keeps the last data
 * that onSuccess accepted without throwing and replays it when a later result fails or has an
 * unknown code.
 */
package com.mitemex.yuhang.common.network

import android.content.Context
import android.util.Log
import androidx.annotation.StringRes
import com.google.gson.JsonSyntaxException
import com.mitemex.yuhang.App
import com.mitemex.yuhang.R
import com.mitemex.yuhang.common.utils.ToastTool
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import lib.app.core.data.user.UserInfoStore
import shared.mobile.core.util.tool.KeyValueStore
import java.io.Serializable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

abstract class ApiResponse<T : Any>(private val context: Context?) : Observer<T> {
    /**
     * Kept per instance, so it is only replayed when the same observer receives several onNext
     * values.
     */
    private var cachedData: Any? = null // 缓存最近一次成功返回的数据

    override fun onSubscribe(d: Disposable) {}

    abstract fun handleError(error: ApiError)

    /**
     * Reads the HTTP error body as JSON with errCode and errMsg fields.
     */
    fun otherError(e: HttpException): ApiError {
        return try {
            // An empty body parses to null and is reported by its status.
            Gson().fromJson(e.response()!!.errorBody()?.string(), ApiError::class.java)
                ?: ApiError(e.code().toString(), e.message())
        } catch (jsonEx: JsonSyntaxException) {
            // A malformed body is reported as code "999" with the local JSON error text, not as
            // the HTTP status.
            ApiErrorType.JSON_SYNTAX_ERROR.getApiErrorModel(context)
        }
    }

    override fun onNext(baseResult: T) {
        if (baseResult is ResponseWrapper<*>) {
            val result = baseResult as ResponseWrapper<Any>
            // Codes are compared as exact strings, so "200" is a success while an unlisted value
            // such as "201" falls to the else branch.
            when (result.code) {
                "0", "200", "4015", "403403", "501501" -> {
                    try {
                        onSuccess(result.code, result.data)
                        // This runs only after onSuccess returns, so data that made onSuccess
                        // throw is never cached.
                        cachedData = result.data // 更新缓存
                    } catch (e: Exception) {
                        // Replays the previous good data under the new code; with nothing cached,
                        // the failure is only logged.
                        if (cachedData != null) {
                            onSuccess(result.code, cachedData) // 使用缓存数据
                        }
                        Log.e("ApiResponse", "数据解析或填充错误，使用缓存数据", e)
                    }
                }
                "1003", "1004", "3001", "3002", "3003", "900001", "2" -> {
                    handleError(ApiError(result.code, result.message))
                    // Code "2" goes through handleError first and then also ends the session.
                    if (result.code == "2") {
                        logout()
                    }
                }
                "5006" -> {
                    handleError(ApiError(result.code, result.message))
                }
                else -> {
                    // For an unknown code a cached value wins. For example, "5000" after an
                    // earlier success calls onSuccess with the old data, and handleError is not
                    // called.
                    if (cachedData != null) {
                        onSuccess(result.code, cachedData) // 使用缓存数据
                    } else {
                            handleError(ApiError(result.code, result.message))
                    }
                }
            }
        } else {
            onRawData(baseResult)
        }
    }

    /**
     * 用户账号退出
     */
    fun logout() {
        // Clears the stored user, sets the isLagout flag to "true" and posts "1" on App.rxEvent.
        UserInfoStore.clearUserInfo()
        KeyValueStore.putString("isLagout", "true")
        App.rxEvent.post("1")
    }

    /**
     * 用于处理原始数据的回调
     */
    open fun onRawData(baseResult: Any?) {}

    /**
     * Receives the wrapper's code with its data, so an override can tell the listed success codes
     * apart; the default ignores both.
     */
    open fun onSuccess(code: String, data: Any?) {}

    override fun onError(e: Throwable) {
        // Every failure is logged, and toasted when a context exists, before handleError is called
        // exactly once below.
        Log.w("网络访问", "请求错误" + e.message, e)
        context?.let { ToastTool.showToastInfo(it, "网络不给力, 请检查网络设置") }

        if (e is HttpException) {
            // The numeric status becomes a string to match the enum codes; for example, 502
            // becomes "502" and maps to BAD_GATEWAY.
            when (e.code().toString()) {
                // These three statuses use local messages.
                ApiErrorType.INTERNAL_SERVER_ERROR.code -> handleError(ApiErrorType.INTERNAL_SERVER_ERROR.getApiErrorModel(context))
                ApiErrorType.BAD_GATEWAY.code -> handleError(ApiErrorType.BAD_GATEWAY.getApiErrorModel(context))
                ApiErrorType.NOT_FOUND.code -> handleError(ApiErrorType.NOT_FOUND.getApiErrorModel(context))
                else -> handleError(otherError(e))
            }
        } else {
            // Unknown host and refused connection both map to "499"; a timeout maps to "408" and
            // anything else to "700".
            val apiExceptionModel = when (e) {
                is UnknownHostException -> ApiErrorType.NETWORK_NOT_CONNECT
                is ConnectException -> ApiErrorType.NETWORK_NOT_CONNECT
                is SocketTimeoutException -> ApiErrorType.CONNECTION_TIMEOUT
                else -> ApiErrorType.UNEXPECTED_ERROR
            }
            handleError(apiExceptionModel.getApiErrorModel(context))
        }
    }

    override fun onComplete() {}

    /**
     * BAD_GATEWAY reuses the internal server error text under its own code.
     */
    enum class ApiErrorType(val code: String, @StringRes private val messageId: Int) {
        INTERNAL_SERVER_ERROR("500", R.string.internal_server_error),
        BAD_GATEWAY("502", R.string.internal_server_error),
        NOT_FOUND("404", R.string.network_error),
        CONNECTION_TIMEOUT("408", R.string.connection_timeout),
        NETWORK_NOT_CONNECT("499", R.string.network_not_connect),
        UNEXPECTED_ERROR("700", R.string.unexpected_error),
        JSON_SYNTAX_ERROR("999", R.string.json_syntax_error);

        /** Without a context the message is read through the app. */
        fun getApiErrorModel(context: Context?): ApiError {
            val errorMessage = (context ?: App.instance).getString(messageId)
            return ApiError(code, errorMessage)
        }
    }

    data class ApiError(var errCode: String, var errMsg: String) : Serializable
}
