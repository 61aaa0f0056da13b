/*
 * Fragment base that builds a presenter during initView and hands it to attachPresenter, whose
 * default discards it.
 */
package com.mitemex.base

import com.mitemex.mvp.MvpPresenter
import com.mitemex.mvp.MvpView

abstract class BaseMVPFragment<T : MvpPresenter<*>> : BaseFragment(), MvpView {


    abstract fun createPresenter(): T

    open fun attachPresenter(presenter: T) {

    }

    override fun initView() {
        super.initView()
        attachPresenter(createPresenter())
    }


}
