package app.core.lib.feature.login.event

import java.io.Serializable

/**
 * 设置密码页提交: 新密码与验证码
 */
data class SetPassEvent(val password: String, val code: String) : Serializable
