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

import com.mitemex.yuhang.common.utils.dp2px
import com.mitemex.yuhang.common.utils.textColor
import g.j.a.a.b
import g.j.a.b.b.a.c
import g.j.a.b.b.a.e_2
import g.j.a.b.b.a.f_2

class MyRefreshFooter : LinearLayout, c {
    override fun a(layout: f_2, offset: Int, height: Int) {

    }

    override fun c(success: Boolean): Boolean {
        return false
    }

    override fun d(percent: Float, offset: Int, height: Int) {
    }

    override fun f(): Boolean {
        return false
    }

    /**
     * Stops the animator started in q and shows the outcome text. 500 is returned for success and
     * failure alike.
     */
    override fun m(layout: f_2, success: Boolean): Int {
        loadingAnimator.stop()
        if (success) {
            titleText.text = "刷新完成"
        } else {
            titleText.text = "刷新失败"
        }
        return 500
    }

    override fun n(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        headerHeight: Int,
        extendHeight: Int
    ) {
    }

    override fun o(kernel: e_2, offset: Int, height: Int) {
    }

    override fun p(
        refreshLayout: f_2,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // PullDownToRefresh and None share one title, so the prompt returns to the pull text once
        // a cycle ends. Other states leave the text and image as they are.
        when (newState) {
            RefreshState.PullDownToRefresh -> titleText.text = "下拉开始刷新"
            RefreshState.Refreshing -> {
                titleText.text = "正在刷新"
                loadingImage.visibility = View.VISIBLE
            }
            RefreshState.ReleaseToRefresh -> {
                titleText.text = "释放立即刷新"
            }
            RefreshState.None -> {
                titleText.text = "下拉开始刷新"
            }
            else -> {

            }
        }
    }

    override fun q(layout: f_2, height: Int, maxDragHeight: Int) {
        loadingAnimator.start()

    }

    override fun setPrimaryColors(vararg colors: Int) {

    }


    override fun getSpinnerStyle(): g.j.a.b.b.b.b {
        return g.j.a.b.b.b.b.d
    }

    override fun getView(): View {
        return this
    }


    /**
     * JvmOverloads also generates the single-argument constructor, so the view can be built from
     * code or inflated from XML.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs, 0)

    val titleText: TextView

    val loadingAnimator: b
    val loadingImage: ImageView

    /**
     * The three vals are assigned only here, so this block must stay below their declarations.
     */
    init {
        gravity = Gravity.CENTER
        setBackgroundColor(Color.parseColor("#f6f6f6"))
        titleText = TextView(context)
        titleText.textColor = Color.WHITE
        loadingAnimator = b()
        ImageView(context)
        loadingImage = ImageView(context)
        // load the loading indicator into loadingImage
        g.b.a.b.t(context).m().v0(2131165544).s0(loadingImage)
        addView(loadingImage, dp2px(30f), dp2px(30f))
        minimumHeight = dp2px(80f)
    }
}
