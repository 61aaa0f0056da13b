/*
 * A fixed-width dialog whose title, message and two buttons are set from constructor strings and
 * applied in onCreate. An empty or null title or message hides its view, while empty button texts
 * and colors leave the layout's own values in place. Either button dismisses the dialog first and
 * then calls onSure or onCancel on the listener, if one is set. The title-only constructor hides
 * all buttons, so such a dialog closes only by back or an outside tap.
 */
package com.mitemex.yuhang.widgets.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.TextView
import com.mitemex.yuhang.R

/**
 * 自定义弹窗
 */
class CustomDialog : Dialog {

    /**
     * All texts start empty, so any constructor that does not set one leaves it to the layout or
     * hides it in onCreate.
     */
    private var appTitle: String? = ""
    private var tips: String? = ""
    private var sureText: String? = ""
    private var cancelText: String? = ""
    private var sureColor: String? = ""
    private var cancelColor: String? = ""

    private var hideButtons = false
    /**
     * 是否单按钮
     */
    private var singleButton = false

    var listener: ButtonClickListener? = null

    /**
     * Title-only form: it sets no listener or tips and turns on hideButtons.
     */
    constructor(
        context: Context,
        appTitle: String,
        noBtn: Boolean
    ) : super(context) {
        this.appTitle = appTitle
        this.hideButtons = true
    }

    constructor(
        context: Context,
        onBtnClickListener: ButtonClickListener,
        appTitle: String,
        tips: String,
        sure: String,
        cancel: String
    ) : super(context) {
        this.listener = onBtnClickListener
        this.appTitle = appTitle
        this.tips = tips
        this.sureText = sure
        this.cancelText = cancel
    }

    /**
     * Colors must be strings Color.parseColor accepts, such as #RRGGBB; a malformed one throws
     * when onCreate applies it.
     */
    constructor(
        context: Context,
        onBtnClickListener: ButtonClickListener,
        appTitle: String,
        tips: String,
        sure: String,
        cancel: String,
        sureColor: String,
        cancelColor: String
    ) : super(context) {
        this.listener = onBtnClickListener
        this.appTitle = appTitle
        this.tips = tips
        this.sureText = sure
        this.cancelText = cancel
        this.sureColor = sureColor
        this.cancelColor = cancelColor
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature must be requested before setContentView, as Android rejects it once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_custom)

        // 设置窗体大小
        window!!.setBackgroundDrawable(BitmapDrawable())
        val lp = window!!.attributes
        lp.dimAmount = 0.4f
        // 270 dp turned into pixels: at density 3.0 the window is 810 px wide.
        lp.width = (270 * context.resources.displayMetrics.density).toInt()
        window!!.attributes = lp
        // Outside taps and back close the dialog without calling the listener.
        setCanceledOnTouchOutside(true)
        setCancelable(true)

        if (!TextUtils.isEmpty(appTitle)) {
            findViewById<TextView>(R.id.appTitleText).visibility = TextView.VISIBLE
            findViewById<TextView>(R.id.appTitleText).text = appTitle
        } else {
            findViewById<TextView>(R.id.appTitleText).visibility = TextView.GONE
        }

        if (!TextUtils.isEmpty(tips)) {
            findViewById<TextView>(R.id.tipsText).visibility = TextView.VISIBLE
            findViewById<TextView>(R.id.tipsText).text = tips
        } else {
            findViewById<TextView>(R.id.tipsText).visibility = TextView.GONE
        }

        if (!TextUtils.isEmpty(sureColor)) {
            findViewById<TextView>(R.id.sureText).setTextColor(Color.parseColor(sureColor))
        }
        if (!TextUtils.isEmpty(sureText)) {
            findViewById<TextView>(R.id.sureText).text = sureText
        }

        if (!TextUtils.isEmpty(cancelColor)) {
            findViewById<TextView>(R.id.cancelText)?.setTextColor(Color.parseColor(cancelColor))
        }
        if (!TextUtils.isEmpty(cancelText))
            findViewById<TextView>(R.id.cancelText)?.text = cancelText


        // singleButton chooses the sure button's background; hideButtons is applied after it and
        // sets the final visibility of all three views.
        if (singleButton) {//单按钮样式
            findViewById<TextView>(R.id.cancelText).visibility = View.GONE
            findViewById<View>(R.id.divide).visibility = View.GONE
            findViewById<TextView>(R.id.sureText).setBackgroundResource(R.drawable.dialog_sure_btn_bg)
        } else {
            findViewById<TextView>(R.id.cancelText).visibility = View.VISIBLE
            findViewById<View>(R.id.divide).visibility = View.VISIBLE
            findViewById<TextView>(R.id.sureText).setBackgroundResource(R.drawable.dialog_sure_btn_bg_right)
        }

        if (hideButtons) {
            findViewById<TextView>(R.id.cancelText).visibility = View.GONE
            findViewById<View>(R.id.divide).visibility = View.GONE
            findViewById<TextView>(R.id.sureText).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.cancelText).visibility = View.VISIBLE
            findViewById<View>(R.id.divide).visibility = View.VISIBLE
            findViewById<TextView>(R.id.sureText).visibility = View.VISIBLE
        }

        // Dismissal comes before the callback; with no listener a tap only closes the dialog.
        findViewById<TextView>(R.id.cancelText)?.setOnClickListener {
            dismiss()
            listener?.onCancel()
        }

        findViewById<TextView>(R.id.sureText).setOnClickListener {
            dismiss()
            listener?.onSure()
        }

    }

    /**
     * Implemented by callers of the button constructors; each method runs once per tap, after
     * dismiss.
     */
    interface ButtonClickListener {
        fun onSure()
        fun onCancel()
    }
}
