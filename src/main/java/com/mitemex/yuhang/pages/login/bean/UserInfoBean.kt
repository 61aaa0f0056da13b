/*
 * Serializable mutable user record; strings start empty, invitation code null, and authLevel -1
 * rather than SerialNumBean's 0.
 */
package com.mitemex.yuhang.pages.login.bean

import java.io.Serializable

/**
 * 用户信息
 */
class UserInfoBean : Serializable {
    var headPicture:String = ""
    var mobilePhone:String = ""
    var idCard:String = ""
    var userName:String = ""
    var authLevel:Int = -1
    //分享邀请
    var invitationCode:String?=null
}
