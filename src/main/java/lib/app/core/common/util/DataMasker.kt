/*
 * Any type other than 0 or 1 uses the phone-number rule.
 */
package lib.app.core.common.util

/**
 * 个人信息脱敏: type 0 身份证号(保留前4后4位), 1 姓名(只显示最后一个字), 2 手机号(保留前3后4位)
 */
object DataMasker {
    fun mask(text: String?, type: Int): String {
        if (text.isNullOrEmpty()) return ""
        return when (type) {
            0 -> keep(text, 4, 4)
            1 -> keep(text, 0, 1)
            else -> keep(text, 3, 4)
        }
    }

    private fun keep(text: String, head: Int, tail: Int): String {
        // Text no longer than head plus tail is returned unmasked, so a one-character name shows
        // in full.
        if (text.length <= head + tail) return text
        // For an 18-character ID: 4 kept, 10 stars, 4 kept. For an 11-digit phone number: 3 kept,
        // 4 stars, 4 kept.
        return text.take(head) + "*".repeat(text.length - head - tail) + text.takeLast(tail)
    }
}
