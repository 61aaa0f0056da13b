package com.mitemex.yuhang.common.network

import java.io.Serializable

/**
 * 返回response包装类
 */
data class ResponseWrapper<T>(var code: String, var data: T? = null, var message: String) : Serializable
