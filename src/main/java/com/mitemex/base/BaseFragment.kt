/*
 * Base fragment that inflates its layout in onCreateView and keeps it in rootView. Once the view
 * exists, it runs initView, initEvent, initListener and initData in that order.
 */
package com.mitemex.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.trello.rxlifecycle4.components.support.RxFragment

abstract class BaseFragment : RxFragment() {

    /**
     * Null until onCreateView; holds whatever createView returned.
     */
    var rootView: View? = null

    /**
     * 初始化
     */
    open fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(initLayoutId(), container, false)
    }

    /**
     * 加载初始化布局
     */
    abstract fun initLayoutId(): Int


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        rootView = createView(inflater, container, savedInstanceState)

        return rootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent()
        initListener()
        initData()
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

}
