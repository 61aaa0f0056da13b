/*
 * Edit text that adds one accessor returning its contents as a plain string.
 */
package com.mitemex.yuhang.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * 登录流程的输入框(身份证号, 密码), 提示与输入类型由布局给出
 */
class CustomEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Gives an empty string when the view holds no editable, so callers never receive null.
     */
    fun getInputText(): String = text?.toString() ?: ""
}
