package app.base.common.util.phone

/**
 * 手机号校验: 11位, 1开头, 第二位3-9
 */
object PhoneNumberValidator {
    private val PHONE = Regex("1[3-9]\\d{9}")

    fun isValidPhone(phone: String): Boolean = PHONE.matches(phone)
}
