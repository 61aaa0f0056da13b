package com.chad.library.adapter.base.provider

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.util.getItemView
import kotlin.LazyThreadSafetyMode

/**
 * Subclasses supply the layout id from f() and the binding in a(); every other hook has a no-op or
 * false default.
 */
abstract class BaseItemProvider<T> {

    /**
     * Accepts a context; the value is not kept.
     */
    fun p(context: Context) {

    }


    /**
     * Binds [item] to [helper].
     */
    abstract fun a(helper: BaseViewHolder, item: T)

    /**
     * Return your item layout
     */
    @LayoutRes
    abstract fun f(): Int

    /**
     * Create BaseViewHolder
     *
     * @param parent
     * @param viewType
     * @return BaseViewHolder
     */
    open fun k(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The holder wraps a view built from parent and the f() layout id, so an override of k
        // need not call f() at all.
        return BaseViewHolder(parent.getItemView(f()))
    }

    /**
     * View holder hook; does nothing by default.
     *
     * @param viewHolder
     * @param viewType
     */
    open fun o(viewHolder: BaseViewHolder, viewType: Int) {}

    /**
     * Binds [item] with [payloads]; does nothing by default.
     */
    open fun b(helper: BaseViewHolder, item: T, payloads: List<Any>) {}

    //<editor-fold desc="@ClickListener: click, longClick">

    @JvmField
    val clickViewIds: Lazy<ArrayList<Int>> =
        lazy(LazyThreadSafetyMode.NONE) { ArrayList<Int>() }

    /**
     * Ids of the views that take clicks.
     */
    fun c(): ArrayList<Int> {
        // c() and e() return the same list, so ids added through either one are seen by both.
        return e()
    }

    fun e(): ArrayList<Int> {
        return clickViewIds.value
    }

    /**
     * Created on first read with no locking, so both id lists should only be touched from one
     * thread.
     */
    @JvmField
    val longClickViewIds: Lazy<ArrayList<Int>> =
        lazy(LazyThreadSafetyMode.NONE) { ArrayList<Int>() }

    /**
     * Ids of the views that take long clicks.
     */
    fun d(): ArrayList<Int> {
        return g()
    }

    fun g(): ArrayList<Int> {
        return longClickViewIds.value
    }

    /**
     * View click callback; does nothing by default.
     */
    open fun h(helper: BaseViewHolder, view: View, data: T, position: Int) {}

    /**
     * View click callback; does nothing by default.
     */
    open fun j(helper: BaseViewHolder, view: View, data: T, position: Int) {}

    /**
     * View long-click callback; returns false by default.
     */
    open fun i(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean {
        // Returning false leaves the long click unconsumed.
        return false
    }

    /**
     * View long-click callback; returns false by default.
     */
    open fun l(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean {
        return false
    }
    //</editor-fold>

    open fun m(holder: BaseViewHolder) {}

    open fun n(holder: BaseViewHolder) {}

}
