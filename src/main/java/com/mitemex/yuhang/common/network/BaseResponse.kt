/*
 * Maps error kinds to code strings and string resource messages, and wraps them in a serializable
 * error model. Unlike the copy nested in ApiResponse, getApiErrorModel here needs a non-null
 * Context to read the message.
 */
package com.mitemex.yuhang.common.network

import android.content.Context
import androidx.annotation.StringRes
import com.mitemex.yuhang.R
import java.io.Serializable

class BaseResponse {

    data class ApiError(var errCode: String, var errMsg: String) : Serializable

    enum class ApiErrorType(val code: String, @StringRes private val messageId: Int) {
        INTERNAL_SERVER_ERROR("500", R.string.internal_server_error),
        BAD_GATEWAY("502", R.string.internal_server_error),
        NOT_FOUND("404", R.string.network_error),
        CONNECTION_TIMEOUT("408", R.string.connection_timeout),
        NETWORK_NOT_CONNECT("499", R.string.network_not_connect),
        UNEXPECTED_ERROR("700", R.string.unexpected_error),
        JSON_SYNTAX_ERROR("999", R.string.json_syntax_error);

        /**
         * For example, CONNECTION_TIMEOUT gives ApiError("408", the connection timeout text).
         */
        fun getApiErrorModel(context: Context): ApiError {
            val errorMessage = context.getString(messageId)
            return ApiError(code, errorMessage)
        }
    }
}
