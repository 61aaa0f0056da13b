/*
 * Immutable serializable value holding a brightness percent and an auto-reset flag.
 */
package com.mitemex.yuhang.pages.web

import java.io.Serializable

data class BrightnessBean(
    val percent: Float,
    val autoReset: Boolean
) : Serializable
