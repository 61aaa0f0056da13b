package app.core.lib.feature.login.event

import java.io.Serializable

/**
 * 身份证验证页提交: 身份证号与验证码
 */
data class IdCardEvent(val cardNo: String, val code: String) : Serializable
