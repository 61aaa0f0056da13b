/*
 * Immutable serializable message naming its type, callback id, API name and untyped params.
 */
package com.mitemex.yuhang.pages.web

import java.io.Serializable

data class JsonMessageBean(
    val msgType: String,
    val callbackId: String,
    val apiName: String,
    val params: Any
) : Serializable
