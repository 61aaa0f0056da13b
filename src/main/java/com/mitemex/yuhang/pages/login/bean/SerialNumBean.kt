/*
 * Serializable holder whose two fields default to zero and empty until assigned.
 */
package com.mitemex.yuhang.pages.login.bean

import java.io.Serializable

/**
 * 序列号信息
 */
class SerialNumBean : Serializable {
    var authLevel:Int = 0
    var serialNum:String = ""
}
