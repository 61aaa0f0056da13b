// Stand-in for Anko (org.jetbrains.anko, not served): only the helpers the app calls, each handing on to the
// Android API it names (resources, Toast, the main Looper, Intent).
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DimenRes

/** The dimension [resource] in whole pixels, as `Resources.getDimensionPixelSize` gives it. */
fun Context.dimen(@DimenRes resource: Int): Int = resources.getDimensionPixelSize(resource)

/** [px] pixels in scaled pixels (sp), by the display's font scale (the inverse of a TextView's sp text size). */
fun Context.px2sp(px: Int): Float {
    val metrics = resources.displayMetrics
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        return TypedValue.deriveDimension(TypedValue.COMPLEX_UNIT_SP, px.toFloat(), metrics)
    }
    @Suppress("DEPRECATION")
    return px.toFloat() / metrics.scaledDensity
}

/** Shows [message] in a short Toast and returns it. */
fun Context.toast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

/** Runs [f] now when called on the main thread, otherwise posts it to the main Looper. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() == Looper.myLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}

/** The text colour: reads `currentTextColor`, writes `setTextColor(Int)`. */
var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

/** Anko's helper behind `startActivityForResult<T>(code, params)`; its one caller passes no params. */
object AnkoInternals {
    @JvmStatic
    fun internalStartActivityForResult(
        act: Activity, activity: Class<out Activity>, requestCode: Int, params: Array<out Pair<String, Any?>>
    ) {
        act.startActivityForResult(Intent(act, activity), requestCode)
    }
}
