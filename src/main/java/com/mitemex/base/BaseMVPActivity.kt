/*
 * Activity base that creates a presenter after the base onCreate and detaches it in onDestroy.
 */
package com.mitemex.base

import android.os.Bundle
import com.mitemex.mvp.MvpPresenter
import com.mitemex.mvp.MvpView

abstract class BaseMVPActivity<T : MvpPresenter<*>> : BaseActivity(), MvpView {

    open var presenter: T? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate already ran initView through initData, so those hooks see presenter as
        // null.
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
    }

    abstract fun createPresenter(): T?

    override fun onDestroy() {
        super.onDestroy()
        if (presenter != null) {
            presenter!!.detachView()
        }
        presenter = null
    }

}
