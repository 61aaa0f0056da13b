/*
 * Activity base whose initActivity sets content from a view binding, ignoring initLayoutId, then
 * runs the same four hooks.
 */
package com.mitemex.base

import androidx.viewbinding.ViewBinding

abstract class BaseVBActivity<T : ViewBinding> : BaseActivity() {

    lateinit var viewBinding: T

    override fun initActivity() {
        viewBinding = createViewBinding();
        setContentView(viewBinding.root)
        initView()
        initEvent()
        initListener()
        initData()
    }

    abstract fun createViewBinding(): T

}
