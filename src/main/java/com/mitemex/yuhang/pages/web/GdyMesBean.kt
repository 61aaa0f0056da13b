/*
 * Immutable serializable pair of a JSON message string and a key string.
 */
package com.mitemex.yuhang.pages.web

import java.io.Serializable

data class GdyMesBean(
    val jsonMessage: String,
    val shaKey: String
) : Serializable
