/*
 * Overrides the brightness of one activity's window, or hands control back to the system setting.
 */
package com.mitemex.util.brightness

import android.app.Activity
import android.view.WindowManager

/**
 * 页面亮度
 */
object BrightnessUtils {
    /** 亮度 0..1 */
    fun setBrightness(activity: Activity, brightness: Float) {
        // Assigning the attributes back to the window is what makes it apply the new value.
        val params = activity.window.attributes
        params.screenBrightness = brightness
        activity.window.attributes = params
    }

    /** 恢复跟随系统 */
    fun resetBrightness(activity: Activity) {
        setBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE)
    }
}
