/*
 * Serializable holder of three nullable strings, all starting null, including isBind.
 */
package com.mitemex.yuhang.pages.login.bean

import java.io.Serializable

/**
 * 微信信息
 */
class WXBean : Serializable {
    var token:String?=null
    var serialNum:String?=null
    var isBind:String?=null
}
