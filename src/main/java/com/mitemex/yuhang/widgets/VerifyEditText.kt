/*
 * Verification-code input: an EditText, five digit TextViews that display a code given to setCode,
 * and a resend label driven by a 60-second CountDownTimer. Callers watch the input through
 * addTextWatcher and push its text into setCode to update the boxes. startCountdown removes the
 * resend click and starts the timer; each tick rewrites the label, and onFinish restores the text
 * and the listener saved by setResendClickListener. A tap on the frame focuses the input and posts
 * an empty string on the "EVENT_INPUT" LiveEventBus channel.
 */
package com.mitemex.yuhang.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.mitemex.yuhang.R
import com.jeremyliao.liveeventbus.LiveEventBus

class VerifyEditText : FrameLayout {
    private var input: EditText? = null
    private var timer: CountDownTimer? = null
    private var digit1: TextView? = null
    private var digit2: TextView? = null
    private var digit3: TextView? = null
    private var digit4: TextView? = null
    private var digit5: TextView? = null
    private var resendView: TextView? = null
    /**
     * Kept so onFinish can reattach it after startCountdown has removed it from the label.
     */
    private var resendListener: OnClickListener? = null
    /**
     * 60000 ms, so the countdown starts at 60 seconds and ticks once a second.
     */
    private val durationMillis: Long = 60000

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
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

    fun addTextWatcher(textWatcher: TextWatcher) {
        input?.addTextChangedListener(textWatcher)
    }

    fun clearText() {
        input?.setText("")
    }

    /**
     * The listener is also attached at once, so setting it during a countdown makes the label
     * clickable before onFinish.
     */
    fun setResendClickListener(listener: OnClickListener) {
        resendListener = listener
        resendView?.setOnClickListener(listener)
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_input_verification_code, this)
            .apply {
                digit1 = findViewById(R.id.digit1)
                digit2 = findViewById(R.id.digit2)
                digit3 = findViewById(R.id.digit3)
                digit4 = findViewById(R.id.digit4)
                digit5 = findViewById(R.id.digit5)
                input = findViewById(R.id.input)
                resendView = findViewById(R.id.resend)
                setOnClickListener {
                    input?.apply {
                        isFocusable = true
                        isFocusableInTouchMode = true
                        requestFocus()
                    }
                    LiveEventBus.get<String>("EVENT_INPUT").post("")
                }

            }

        // Created once and reused by every startCountdown call.
        timer = object : CountDownTimer(durationMillis, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59400 ms left shows as 59.
                resendView?.text = "重新发送 ${millisUntilFinished / 1000} S"
            }

            override fun onFinish() {
                resendView?.text = "重新发送"
                resendView?.setOnClickListener(resendListener)
            }
        }
    }

    fun setCode(code: String) {
        // A code longer than five characters is ignored and the boxes keep what they showed.
        if (code.length > 5)
            return
        showDigits(code)
    }

    /**
     * Fills the first code.length boxes and clears the rest; for "12", boxes one and two show 1
     * and 2 with the filled background and boxes three to five go blank, while an empty string
     * clears all five.
     */
    private fun showDigits(code: String) {
        val list = listOf(digit1, digit2, digit3, digit4, digit5)
        for (i in code.indices) {
            list[i]?.text = code[i].toString()
            list[i]?.setBackgroundResource(R.drawable.shape_verification_code_filled)
        }
        if (code.length < 5) {
            for (i in code.length until 5) {
                list[i]?.text = ""
                list[i]?.setBackgroundResource(R.drawable.shape_verification_code_item)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun startCountdown() {
        // The label shows the full 60 S at once instead of waiting for the first tick.
        resendView?.text = "重新发送 ${durationMillis / 1000} S"
        timer?.start()
        // Resend stays unclickable until onFinish reattaches resendListener.
        resendView?.setOnClickListener(null)
    }

    /** The countdown ends with the screen, so it keeps no closed view alive. */
    override fun onDetachedFromWindow() {
        timer?.cancel()
        super.onDetachedFromWindow()
    }

}
