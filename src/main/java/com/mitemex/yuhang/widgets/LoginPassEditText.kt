/*
 * A password field wrapped in a frame whose layout holds the input, a clear button and an
 * underline that changes colour with focus. A tap anywhere on the frame makes the input focusable,
 * focuses it and posts an empty string on the "EVENT_INPUT" LiveEventBus channel. Callers reach
 * the field only through addTextWatcher, setClearClickListener and getText.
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
import android.widget.TextView
import com.mitemex.yuhang.R
import com.jeremyliao.liveeventbus.LiveEventBus

class LoginPassEditText : FrameLayout {
    private var input: EditText? = null
    private var clearButton: TextView? = null
    private var underline: View? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Each constructor funnels into the four-argument one, so every creation path runs initView.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView()
    }

    /**
     * Nothing in this class empties the field; the given listener decides what a clear tap does.
     */
    fun setClearClickListener(clickListener: OnClickListener) {
        clearButton?.setOnClickListener(clickListener)
    }

    fun addTextWatcher(textWatcher: TextWatcher) {
        input?.addTextChangedListener(textWatcher)
    }

    /**
     * Falls back to an empty string when the input or its text is null.
     */
    fun getText() = input?.text?.toString() ?: ""

    private fun initView() {
        // Inflating with this as root attaches the layout to this frame and returns it, so the
        // listener and lookups below act on the frame itself.
        LayoutInflater.from(context).inflate(R.layout.layout_input_pass, this).apply {
            setOnClickListener {
                input?.apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    requestFocus()
                }
                LiveEventBus.get<String>("EVENT_INPUT").post("")
            }
            input = findViewById(R.id.password)
            clearButton = findViewById(R.id.clear)
            underline = findViewById(R.id.underline)
            // The underline shows one colour while the input has focus and another when it loses
            // it.
            input?.onFocusChangeListener = OnFocusChangeListener { _, hasFocus: Boolean ->
                if (hasFocus) {
                    underline?.setBackgroundColor(Color.parseColor("#E60012"))
                } else {
                    underline?.setBackgroundColor(Color.parseColor("#ECECEC"))
                }
            }
        }
    }
}
