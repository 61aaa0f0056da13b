// Stand-in for XPopup's BottomPopupView (com.lxj.xpopup, not served): a BasePopupView whose window sits at the
// bottom of the screen, full width.
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity

abstract class BottomPopupView(context: Context) : BasePopupView(context) {
    override fun windowGravity(): Int = Gravity.BOTTOM
}
