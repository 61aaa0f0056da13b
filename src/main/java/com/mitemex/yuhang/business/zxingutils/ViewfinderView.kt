/*
 * Draws a centered square scan frame over the camera preview, dimming the area around it, on each
 * redraw while the camera manager reports that the camera is open.
 */
package com.mitemex.yuhang.business.zxingutils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import shared.app.core.scanner.camera.CameraManager

/**
 * 预览画面上的取景框: 框外半透明遮罩, 框线
 */
class ViewfinderView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var cameraManager: CameraManager? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setCameraManager(cameraManager: CameraManager?) {
        this.cameraManager = cameraManager
    }

    /**
     * Only schedules a redraw; onDraw runs later on the UI thread.
     */
    fun drawViewfinder() = invalidate()

    override fun onDraw(canvas: Canvas) {
        // 相机未打开时不画
        if (cameraManager?.isOpen() != true) return
        // The side is three fifths of the shorter edge, centered. A 1080×1920 view gives side 648,
        // left 216 and top 636.
        val side = minOf(width, height) * 3 / 5f
        val left = (width - side) / 2
        val top = (height - side) / 2
        paint.style = Paint.Style.FILL
        paint.color = 0x60000000
        // Four rectangles cover everything outside the frame: full-width top and bottom bands,
        // plus left and right strips between them.
        canvas.drawRect(0f, 0f, width.toFloat(), top, paint)
        canvas.drawRect(0f, top, left, top + side, paint)
        canvas.drawRect(left + side, top, width.toFloat(), top + side, paint)
        canvas.drawRect(0f, top + side, width.toFloat(), height.toFloat(), paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 4f
        paint.color = Color.GREEN
        // A 4-pixel green stroke outlines the square.
        canvas.drawRect(left, top, left + side, top + side, paint)
    }
}
