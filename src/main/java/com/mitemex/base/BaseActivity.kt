/*
 * Base activity that runs a fixed creation sequence for pages: onCreate assigns a random pageUUID,
 * then calls initWindow, initActivity (content, then initView, initEvent, initListener, initData)
 * and an optional grayscale filter. Shared state is a process-wide gray flag set through setGray
 * and a per-instance brightness flag checked in onResume. The other methods show, hide or toggle
 * the soft keyboard.
 */
package com.mitemex.base

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import java.util.UUID

abstract class BaseActivity : RxAppCompatActivity() {
    companion object {
        /**
         * Companion state shared by all instances: setGray affects only activities whose onCreate
         * runs after the call, since the filter is applied there once.
         */
        private var isGray: Boolean = false
        fun setGray(gray: Boolean) {
            isGray = gray
        }
    }

    private val TAG = "BaseActivity"

    /**
     * Assigned in onCreate before any hook runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pageUUID: String

    /**
     * One-shot flag: onResume resets brightness once and clears it, so it must be set again for
     * each later reset.
     */
    var isResetBrightness: Boolean = false

    /**
     * 初始化窗口
     */
    open fun initWindow() {

    }

    /**
     * 加载布局
     */
    abstract fun initLayoutId(): Int;

    /**
     * 初始化整个页面的入口
     */
    open fun initActivity() {
        // The content is set before the hooks run so that initView can look up views; 0 means
        // the page sets its content itself.
        if (initLayoutId() != 0) setContentView(initLayoutId())
        initView()
        initEvent()
        initListener()
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageUUID = UUID.randomUUID().toString()
        initWindow()
        initActivity()
        initGrayTheme()
    }


    private fun initGrayTheme() {
        if (isGray) {
            val paint = Paint()
            val cm = ColorMatrix()
            // Saturation 0 turns every color into gray; the matrix is used as the hardware layer
            // paint of the decor view, which grays the whole window.
            cm.setSaturation(0f)
            paint.setColorFilter(ColorMatrixColorFilter(cm))
            window.getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume: $isResetBrightness")
        if (isResetBrightness) {
            com.mitemex.util.brightness.BrightnessUtils.resetBrightness(this)
            isResetBrightness = false
        }
    }

    /**
     * 初始化控件
     */
    open fun initView() {

    }


    /**
     * 初始化事件
     */
    open fun initEvent() {

    }

    /**
     *初始化点击事件
     */
    open fun initListener() {

    }

    /**
     * 初始化数据
     */
    open fun initData() {

    }


    /**
     * 切换软键盘
     */
    fun toggleInput() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
            0,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    /**
     * 显示软键盘
     */
    fun showInput(editText: EditText) {
        // Focus comes first so the keyboard opens for this field.
        editText.requestFocus()
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
            editText,
            InputMethodManager.SHOW_FORCED
        )
    }

    /**
     *  隐藏软键盘
     */
    fun hideInput(editText: EditText) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(editText.windowToken, 0)
    }

}
