/*
 * Replaces the normal paste in this field when the clipboard holds a verification message. If the
 * first clip item contains a fixed marker substring, the field receives only the text between 【
 * and 】. Otherwise, or on any exception, the standard paste runs.
 */
package com.mitemex.yuhang.pages.mine.widgets

import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatEditText

/**
 * 可以实现粘贴验证码服务的EditText
 */
class YuhangEditText : AppCompatEditText {

    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs)
    constructor(ctx: Context, attrs: AttributeSet, defAttr: Int) : super(ctx, attrs, defAttr)

    override fun onTextContextMenuItem(id: Int): Boolean {

        // Only the paste item is intercepted; cut, copy and the other menu items go straight to
        // the superclass.
        if (id == android.R.id.paste) {
            //获取完整的粘贴板
            val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            try {
                // With no clip, the safe-call chain yields null and toString turns it into "null",
                // which lacks the marker, so the normal paste follows.
                val data: String = manager.primaryClip
                    ?.getItemAt(0)?.text.toString()
                if (data.contains("www.download.example")) {
                    // For "…【123456】…" this gives "123456". If 】 is missing, the end index is -1
                    // and substring throws, so the catch pastes normally. If only 【 is missing,
                    // everything before 】 is taken.
                    val code: String = data.substring(
                        data.indexOf("【") + 1,
                        data.indexOf("】")
                    )
                    Log.i("20220302", "code:$code")
                    // setText replaces the whole field rather than inserting at the cursor, and
                    // returning true stops the superclass from pasting as well.
                    setText(code)
                    return true
                } else {
                    return super.onTextContextMenuItem(id)
                }
            } catch (e: java.lang.Exception) {
                Log.w("YuhangEditText", e.message, e)
                return super.onTextContextMenuItem(id)
            }
        }
        return super.onTextContextMenuItem(id)
    }
}
