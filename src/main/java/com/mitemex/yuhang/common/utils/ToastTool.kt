package com.mitemex.yuhang.common.utils

import android.content.Context
import android.widget.Toast

import org.jetbrains.anko.runOnUiThread

/**
 * One Toast is reused, so repeated calls replace its text rather than queuing new toasts.
 */
object ToastTool {
    private var currentToast: Toast? = null

    /** @fun [showToastInfo] 显示消息
     * @param [context] 上下文
     * @param [text] 消息内容
     * @see Context
     */
    fun showToastInfo(context: Context, text: String) {
        // Hops to the UI thread, so callers may be on any thread.
        context.runOnUiThread {
            currentToast =
                if (currentToast == null) {
                    // Made on the application context, so the kept toast holds no activity.
                    Toast.makeText(context.applicationContext, "", Toast.LENGTH_SHORT).apply {
                        this?.setText(text)
                    }
                } else {
                    currentToast!!.apply { setText(text) }
                }

            currentToast!!.show()
        }
    }
}
