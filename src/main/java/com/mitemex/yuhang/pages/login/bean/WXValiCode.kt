/*
 * Serializable pair of nullable strings, token and isReg, both starting null.
 */
package com.mitemex.yuhang.pages.login.bean

import java.io.Serializable

/**
 * 微信信息
 */
class WXValiCode : Serializable {
    var token:String?=null
    var isReg:String?=null
}
