// Stand-in for XPopup's BasePopupView (com.lxj.xpopup, not served): a popup whose content is the layout named by
// getImplLayoutId(), inflated into this view and shown in a platform Dialog; onCreate() runs once after inflation.
package com.lxj.xpopup.core

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout

abstract class BasePopupView(context: Context) : FrameLayout(context) {

    private var created = false
    private var dialog: Dialog? = null

    /** The content layout, inflated into this view the first time the popup shows. */
    protected abstract fun getImplLayoutId(): Int

    /** Where the dialog window sits on screen. */
    protected open fun windowGravity(): Int = Gravity.CENTER

    /** Runs once, after the content is inflated and before the popup is first shown. */
    protected open fun onCreate() {}

    /** Inflates the content (first time only), then shows it in a Dialog. Needs an Activity context. */
    open fun show(): BasePopupView {
        if (!created) {
            LayoutInflater.from(context).inflate(getImplLayoutId(), this, true)
            created = true
            onCreate()
        }
        if (dialog?.isShowing == true) return this
        val d = Dialog(context)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        (parent as? ViewGroup)?.removeView(this)
        d.setContentView(this)
        d.window?.let { w ->
            w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            w.setGravity(windowGravity())
        }
        d.setOnDismissListener { if (dialog === d) dialog = null }
        dialog = d
        d.show()
        return this
    }

    /** Closes the popup; it can be shown again. */
    open fun dismiss() {
        val d = dialog ?: return
        dialog = null
        d.dismiss()
    }
}
