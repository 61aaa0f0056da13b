package com.mitemex.yuhang.business.jpush

import java.io.Serializable

/**
 * n_extras is nullable. Readers fall back to empty strings when it or its fields are absent.
 */
class JPushBean : Serializable {
    var rom_type: Byte = 0     //	厂商代码
    var n_title: String = ""    //	String	通知标题
    var n_content: String = ""   //	String	通知内容
    var msg_id: String = ""      //	String	JPush 系统的唯一 ID(String 类型)
    var n_extras: JPushExtrasBean? = null	//JSON 附加内容
}
