/*
 * Wraps Toast with integer codes; get returns null when no context is given.
 */
package lib.app.core.common.util

import android.content.Context
import android.view.Gravity
import android.widget.Toast

/**
 * 提示消息: showToast(文字, 时长 0 短/1 长, 位置 0 默认/1 居中)
 */
class Toaster private constructor(private val context: Context) {

    fun showToast(text: String, duration: Int, position: Int) {
        // Any duration other than 1 gives a short toast.
        val toast = Toast.makeText(context, text, if (duration == 1) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
        // Any position other than 1 keeps the default placement.
        if (position == 1) toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    companion object {
        /**
         * Holds the application context, so the toaster keeps no activity alive.
         */
        fun get(context: Context?): Toaster? = context?.let { Toaster(it.applicationContext) }
    }
}
