/*
 * A load-more footer for the SmartRefreshLayout library, built as a horizontal LinearLayout
 * holding a spinner, an image loaded through Glide and a title. The refresh layout drives it:
 * onStateChanged sets the title and shows loadingImage, onStartAnimator spins the
 * ProgressDrawable, and onFinish stops it and shows the outcome. The three views are built once in
 * init and shared by these callbacks, and most other callbacks do nothing.
 */
package com.mitemex.yuhang.common.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.scwang.smart.refresh.layout.constant.RefreshState

import com.bumptech.glide.Glide
import com.mitemex.yuhang.R
import com.mitemex.yuhang.common.utils.dp2px
import com.scwang.smart.drawable.ProgressDrawable
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import org.jetbrains.anko.textColor

class MyRefreshFooter : LinearLayout, RefreshFooter {
    override fun onReleased(layout: RefreshLayout, offset: Int, height: Int) {

    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        return false
    }

    override fun onHorizontalDrag(percent: Float, offset: Int, height: Int) {
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    /**
     * Stops the animator started in onStartAnimator and shows the outcome text. 500 is returned for success and
     * failure alike.
     */
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        loadingAnimator.stop()
        if (success) {
            titleText.text = "刷新完成"
        } else {
            titleText.text = "刷新失败"
        }
        // The layout waits this many milliseconds before closing the footer, so the outcome text
        // stays readable.
        return 500
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        headerHeight: Int,
        extendHeight: Int
    ) {
    }

    override fun onInitialized(kernel: RefreshKernel, offset: Int, height: Int) {
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // PullUpToLoad and None share one title, so the prompt returns to the pull text once
        // a cycle ends. Other states leave the text and image as they are.
        when (newState) {
            RefreshState.PullUpToLoad -> titleText.text = "上拉加载更多"
            RefreshState.Loading -> {
                titleText.text = "正在加载"
                loadingImage.visibility = View.VISIBLE
            }
            RefreshState.ReleaseToLoad -> {
                titleText.text = "释放立即加载"
            }
            RefreshState.None -> {
                titleText.text = "上拉加载更多"
            }
            else -> {

            }
        }
    }

    /**
     * Starts the drawable that progressView shows; it keeps running until onFinish stops it.
     */
    override fun onStartAnimator(layout: RefreshLayout, height: Int, maxDragHeight: Int) {
        loadingAnimator.start()

    }

    override fun setPrimaryColors(vararg colors: Int) {

    }


    /**
     * Translate makes the footer move up together with the content instead of staying fixed behind
     * it.
     */
    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean {
        return false
    }

    /**
     * The layout adds the returned view to its own hierarchy, so the footer itself is returned.
     */
    override fun getView(): View {
        return this
    }


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs, 0)

    /**
     * These are non-null vals assigned in init, which runs right after the super constructor,
     * before any refresh callback can reach them.
     */
    val titleText: TextView

    val loadingAnimator: ProgressDrawable
    val loadingImage: ImageView

    init {
        gravity = Gravity.CENTER
        setBackgroundColor(Color.parseColor("#f6f6f6"))
        titleText = TextView(context)
        titleText.textColor = Color.GRAY
        loadingAnimator = ProgressDrawable()
        val progressView = ImageView(context)
        progressView.setImageDrawable(loadingAnimator)
        loadingImage = ImageView(context)
        // load the loading indicator into loadingImage
        Glide.with(context).load(R.drawable.refresh_loading).into(loadingImage)
        // The order of the addView calls sets the left-to-right order: a 20dp spinner, a 30dp
        // image, then the title.
        addView(progressView, dp2px(20f), dp2px(20f))
        addView(loadingImage, dp2px(30f), dp2px(30f))
        addView(titleText)
        minimumHeight = dp2px(80f)
    }
}
