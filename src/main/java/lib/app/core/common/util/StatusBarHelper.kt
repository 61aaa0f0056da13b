/*
 * Makes the status bar transparent and lets the layout extend beneath it; when light is true, it
 * requests dark status-bar icons.
 */
package lib.app.core.common.util

import android.app.Activity
import android.graphics.Color
import android.view.View

/**
 * 沉浸式状态栏: 透明背景, light 为 true 时用深色图标
 */
object StatusBarHelper {
    fun setLightStatusBar(activity: Activity, light: Boolean) {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (light) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // The flags are assigned rather than added, so each call replaces all system UI flags set
        // earlier.
        window.decorView.systemUiVisibility = flags
    }
}
