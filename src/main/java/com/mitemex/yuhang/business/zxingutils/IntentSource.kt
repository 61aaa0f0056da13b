/*
 * Enum with a single value, NONE, for where the scan page was opened from.
 */
package com.mitemex.yuhang.business.zxingutils

/**
 * 扫码页的来源
 */
enum class IntentSource {
    NONE
}
