/*
 * Holds a view reference that only detachView can clear, setting it to null.
 */
package com.mitemex.mvp

/**
 * 持有视图的Presenter, 页面销毁时解除
 */
open class MvpPresenter<V : MvpView>(view: V?) {
    var view: V? = view
        private set

    fun detachView() {
        view = null
    }
}
