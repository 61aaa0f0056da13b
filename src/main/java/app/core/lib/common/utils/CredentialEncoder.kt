package app.core.lib.common.utils

import android.util.Base64

/**
 * 账号与密码的传输编码: UTF-8 文本的 Base64 (服务端按此解码)
 */
object CredentialEncoder {
    fun encode(text: String): String = Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
