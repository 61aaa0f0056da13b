package com.mitemex.yuhang.pages.login.bean

import java.io.Serializable

/**
 * 登录事件
 */
data class LoginEventBean(val mode: Boolean,val phone:String): Serializable
