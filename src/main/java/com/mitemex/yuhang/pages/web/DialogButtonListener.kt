/*
 * Answers the dialog's button taps to the page. Both buttons report success and differ only in
 * which key is set to true.
 */
package com.mitemex.yuhang.pages.web

import com.mitemex.yuhang.widgets.dialog.CustomDialog

import shared.core.bridge.callback.JsCallback

class DialogButtonListener(
    private val callback: JsCallback?
) : CustomDialog.ButtonClickListener {
    override fun onSure() {
        callback?.success(hashMapOf("rightButtonClick" to true))
    }

    override fun onCancel() {
        callback?.success(hashMapOf("leftButtonClick" to true))
    }
}
