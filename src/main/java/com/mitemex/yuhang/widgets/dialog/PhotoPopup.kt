/*
 * A bottom popup offering camera, album and cancel choices, built from the dialog_photo_pick
 * layout. Every choice closes the popup. Camera and album go to the listener when one is set and
 * otherwise open through PhotoUtils directly. Cancel and taps on the bottom area call onCancel.
 */
package com.mitemex.yuhang.widgets.dialog

import android.content.Context
import android.widget.RelativeLayout
import android.widget.TextView
import com.mitemex.yuhang.R
import com.mitemex.yuhang.base.utils.PhotoUtils
import com.lxj.xpopup.core.BottomPopupView

class PhotoPopup(context: Context) : BottomPopupView(context) {

    private var listener: PhotoListener? = null

    /**
     * Buttons are wired here. Each handler calls the listener first, then dismiss().
     */
    override fun onCreate() {
        super.onCreate()
        val tvMedia: TextView = findViewById(R.id.tv_media)
        val tvAlbum: TextView = findViewById(R.id.tv_album)
        val tvCancel: TextView = findViewById(R.id.tv_cancel)
        val rlBottom: RelativeLayout = findViewById(R.id.rl_bottom)

        tvCancel.setOnClickListener {
            listener?.onCancel()
            dismiss()
        }

        tvMedia.setOnClickListener {
            openCamera()
            dismiss()
        }
        tvAlbum.setOnClickListener {
            openAlbum()
            dismiss()
        }
        rlBottom.setOnClickListener {
            listener?.onCancel()
            dismiss()
        }
    }

    /**
     * The fallback and the callback are exclusive: PhotoUtils runs only when listener is null, and
     * the null-aware call reaches onCameraClick only when it is set.
     */
    private fun openCamera() {
        if (listener == null) {
            PhotoUtils.openCamera(context)
        }
        listener?.onCameraClick()
    }

    private fun openAlbum() {
        if (listener == null) {
            PhotoUtils.openAlbum(context)
        }
        listener?.onAlbumClick()
    }

    /**
     * Returns this for chaining; handlers read the field at tap time, so it only needs setting
     * before a tap.
     */
    fun setListener(callback: PhotoListener): PhotoPopup {
        this.listener = callback
        return this
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_photo_pick
    }

    interface PhotoListener {
        fun onCameraClick()
        fun onAlbumClick()
        fun onCancel()
    }
}
