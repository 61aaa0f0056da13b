/*
 * Formats a millisecond timestamp as a year-month-day date in the default time zone.
 */
package app.framework.core.common.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 新闻发布时间: 毫秒时间戳 -> "yyyy-MM-dd"
 */
object TimeFormatter {
    fun format(time: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(time))
}
