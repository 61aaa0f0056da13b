/*
 * A bottom share sheet from the popup_bottom_share layout that maps each option view to one
 * ShareListener callback and closes after every tap. The save-image option is hidden unless the
 * constructor flag asks for it. A delete text and a cancel row sit alongside the share options.
 */
package com.mitemex.yuhang.widgets.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.mitemex.yuhang.R
import com.lxj.xpopup.core.BottomPopupView

/**
 * The popup has no (Context, AttributeSet) constructor, so it can only be built in code, not
 * inflated from XML; the lint check for that is silenced.
 */
@SuppressLint("ViewConstructor")
class SharePopup(context: Context, private val isShowDownload: Boolean) : BottomPopupView(context) {
    private var listener: ShareListener? = null
    /**
     * Each option calls its listener method, if a listener is set, and then dismiss().
     */
    override fun onCreate() {
        super.onCreate()
        // 保存图片(下载)只在 isShowDownload 时显示
        if (!isShowDownload) findViewById<LinearLayout>(R.id.five).visibility = GONE
        // Option ids map to callbacks as one to friend, two to moments, three to Weibo, four to
        // copy link and five to save image.
        findViewById<LinearLayout>(R.id.one).setOnClickListener {
            listener?.onWechatFriend()
            dismiss()
        }

        findViewById<LinearLayout>(R.id.four).setOnClickListener {
            listener?.onCopyLink()
            dismiss()
        }

        findViewById<LinearLayout>(R.id.three).setOnClickListener {
            listener?.onWeibo()
            dismiss()
        }

        // Still wired when hidden; a GONE view cannot be tapped, so onSaveImage only fires when
        // isShowDownload is true.
        findViewById<LinearLayout>(R.id.five).setOnClickListener {
            listener?.onSaveImage()
            dismiss()
        }

        findViewById<LinearLayout>(R.id.two).setOnClickListener {
            listener?.onWechatMoments()
            dismiss()
        }

        findViewById<LinearLayout>(R.id.cancel).setOnClickListener {
            listener?.onCancel()
            dismiss()
        }

        // The delete text maps to onDelete.
        findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            listener?.onDelete()
            dismiss()
        }

    }


    /**
     * Returns this for chaining. With no listener, clicks only reach dismiss().
     */
    fun setListener(listener: ShareListener): SharePopup {
        this.listener = listener
        return this
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_bottom_share
    }

    interface ShareListener {
        fun onWechatFriend()
        fun onWechatMoments()
        fun onWeibo()
        fun onCopyLink()
        fun onSaveImage()
        fun onDelete()
        fun onCancel()
    }
}
