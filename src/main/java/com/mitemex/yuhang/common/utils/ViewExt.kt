package com.mitemex.yuhang.common.utils

import android.view.View

/** dp换算为像素 */
fun View.dp2px(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()
