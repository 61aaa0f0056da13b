/*
 * Serializable wrapper around a single stage name string.
 */
package com.mitemex.yuhang.pages.home.bean

import java.io.Serializable

data class StagePosition(
    val stageName: String
):Serializable
