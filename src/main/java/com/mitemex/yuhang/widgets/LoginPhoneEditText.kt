/*
 * A phone-number field wrapped in a frame inflated from a layout, with an underline whose colour
 * follows the input's focus. A tap on the frame makes the input focusable, focuses it and posts an
 * empty string on the "EVENT_INPUT" LiveEventBus channel. validatePhone stores the number it is
 * given and passes the check to PhoneNumberValidator.
 */
package com.mitemex.yuhang.widgets

import android.content.Context
import android.graphics.Color
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import app.base.common.util.phone.PhoneNumberValidator
import com.mitemex.yuhang.R
import com.jeremyliao.liveeventbus.LiveEventBus

class LoginPhoneEditText : FrameLayout {
    private var input: EditText? = null
    private var underline: View? = null
    /**
     * Holds the last string passed to validatePhone; it is written only there.
     */
    private var phone = ""
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    /**
     * Every constructor ends here, so each creation path inflates the layout.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView()
    }

    fun addTextWatcher(textWatcher: TextWatcher) {
        input?.addTextChangedListener(textWatcher)
    }
    /**
     * With a null input this returns the string "null", since Kotlin's toString on a null receiver
     * gives that text.
     */
    fun getText() = input?.text.toString()

    private fun initView() {
        // Inflating with this as root returns this frame, so the click listener and findViewById
        // calls apply to it.
        LayoutInflater.from(context).inflate(R.layout.layout_input_phone, this).apply {
            setOnClickListener {
                input?.apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    requestFocus()
                }
                LiveEventBus.get<String>("EVENT_INPUT").post("")
            }
            underline = findViewById(R.id.underline)
            input = findViewById(R.id.phone_number)
            input?.onFocusChangeListener = OnFocusChangeListener { _, hasFocus: Boolean ->
                if (hasFocus) {
                    underline?.setBackgroundColor(Color.parseColor("#CE2425"))
                } else {
                    underline?.setBackgroundColor(Color.parseColor("#ECECEC"))
                }
            }
        }
    }

    /**
     * Checks the argument rather than the field's text, so callers pass the text they want
     * checked.
     */
    fun validatePhone(phone: String):Boolean {
        this.phone = phone
        return PhoneNumberValidator.isValidPhone(phone)
    }

}
