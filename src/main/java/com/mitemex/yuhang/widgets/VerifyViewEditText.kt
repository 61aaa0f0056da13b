/*
 * A text input paired with a send-code label and a divider, all inflated from one layout into this
 * frame. The host registers a send listener and calls startCountDown after a send. The label then
 * counts down 60 seconds with clicks turned off, and the stored listener is put back when the
 * timer finishes. Focus on the input recolors the divider. Tapping the frame focuses the input and
 * posts an empty string on the EVENT_INPUT bus channel, and detaching cancels the timer.
 */
package com.mitemex.yuhang.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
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

/**
 * 验证码倒计时视图
 */
class VerifyViewEditText : FrameLayout {

    private var countDownTimer: CountDownTimer? = null
    /**
     * Timer length in milliseconds; divided by 1000 it gives the 60 shown when a countdown starts.
     */
    private val countDownMillis = 60000L
    private var inputEditText: EditText? = null
    private var sendCodeText: TextView? = null
    private var dividerView: View? = null

    constructor(context: Context) : this(context, null)
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : this(context, attrs, defStyleAttr, 0)

    /**
     * Every shorter constructor delegates here, so initView runs exactly once per instance.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    /**
     * 发送验证码点击监听
     */
    private var clickListener: OnClickListener? = null

    fun addTextWatcher(textWatcher: TextWatcher) {
        inputEditText?.addTextChangedListener(textWatcher)
    }

    fun getInputText(): String {
        return inputEditText?.text?.toString() ?: ""
    }

    /**
     * The listener is kept so onFinish can reattach it; setting it while a countdown runs makes
     * the label clickable again at once.
     */
    fun setSendCodeClickListener(clickListener: OnClickListener) {
        this.clickListener = clickListener
        sendCodeText?.setOnClickListener(clickListener)
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_modify_key, this)
        inputEditText = view.findViewById(R.id.inputEditText)
        sendCodeText = view.findViewById(R.id.sendCodeText)
        dividerView = view.findViewById(R.id.dividerView)
        view.setOnClickListener {
            inputEditText?.isFocusable = true
            inputEditText?.isFocusableInTouchMode = true
            inputEditText?.requestFocus()
            LiveEventBus.get<String>("EVENT_INPUT").post("")
        }
        // Ticks every second; onTick shows whole seconds left by integer division, so 59999 ms
        // left shows 59.
        countDownTimer = object : CountDownTimer(countDownMillis, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                sendCodeText?.text = "重新发送 ${millisUntilFinished.div(1000)} S"
            }

            override fun onFinish() {
                sendCodeText?.text = "重新发送"
                sendCodeText?.setOnClickListener(clickListener)
            }
        }

        inputEditText?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                dividerView?.setBackgroundColor(Color.parseColor("#E60012"))
            } else {
                dividerView?.setBackgroundColor(Color.parseColor("#ECECEC"))
            }
        }
    }

    /**
     * 开始倒计时
     */
    @SuppressLint("SetTextI18n")
    fun startCountDown() {
        sendCodeText?.text = "重新发送 ${countDownMillis.div(1000)} S"
        countDownTimer?.start()
        // Clicks stay off until onFinish restores the saved listener.
        sendCodeText?.setOnClickListener(null)
    }

    /** The countdown ends with the screen, so it keeps no closed view alive. */
    override fun onDetachedFromWindow() {
        // cancel does not run onFinish, so a view detached mid-countdown keeps its countdown text
        // and no click listener.
        countDownTimer?.cancel()
        super.onDetachedFromWindow()
    }
}
