/*
 * Serializable event that carries whether a login succeeded.
 */
package com.mitemex.yuhang.common.event

import java.io.Serializable

class LoginEvent(success: Boolean) : Serializable {
    var success: Boolean = false

    init {
        this.success = success
    }
}
