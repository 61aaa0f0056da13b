package com.chad.library.adapter.base.provider

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.util.getItemView
import kotlin.LazyThreadSafetyMode

/**
 * Subclasses supply the layout id from getLayoutId() and the binding in convert(); every other hook
 * has a no-op or false default.
 */
abstract class BaseItemProvider<T> {

    /**
     * Accepts a context; the value is not kept.
     */
    fun setContext(context: Context) {

    }


    /**
     * Binds [item] to [helper].
     */
    abstract fun convert(helper: BaseViewHolder, item: T)

    /**
     * Return your item layout
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * Create BaseViewHolder
     *
     * @param parent
     * @param viewType
     * @return BaseViewHolder
     */
    open fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The holder wraps a view built from parent and the getLayoutId() layout id, so an override
        // of onCreateViewHolder need not call getLayoutId() at all.
        return BaseViewHolder(parent.getItemView(getLayoutId()))
    }

    /**
     * View holder hook; does nothing by default.
     *
     * @param viewHolder
     * @param viewType
     */
    open fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {}

    /**
     * Binds [item] with [payloads]; does nothing by default.
     */
    open fun convert(helper: BaseViewHolder, item: T, payloads: List<Any>) {}

    //<editor-fold desc="@ClickListener: click, longClick">

    @JvmField
    val clickViewIds: Lazy<ArrayList<Int>> =
        lazy(LazyThreadSafetyMode.NONE) { ArrayList<Int>() }

    /**
     * Ids of the views that take clicks.
     */
    fun getChildClickViewIds(): ArrayList<Int> {
        // getChildClickViewIds() and getClickViewIds() return the same list, so ids added through
        // either one are seen by both.
        return getClickViewIds()
    }

    fun getClickViewIds(): ArrayList<Int> {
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
    fun getChildLongClickViewIds(): ArrayList<Int> {
        return getLongClickViewIds()
    }

    fun getLongClickViewIds(): ArrayList<Int> {
        return longClickViewIds.value
    }

    /**
     * View click callback; does nothing by default.
     */
    open fun onChildClick(helper: BaseViewHolder, view: View, data: T, position: Int) {}

    /**
     * View click callback; does nothing by default.
     */
    open fun onClick(helper: BaseViewHolder, view: View, data: T, position: Int) {}

    /**
     * View long-click callback; returns false by default.
     */
    open fun onChildLongClick(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean {
        // Returning false leaves the long click unconsumed.
        return false
    }

    /**
     * View long-click callback; returns false by default.
     */
    open fun onLongClick(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean {
        return false
    }
    //</editor-fold>

    open fun onViewAttachedToWindow(holder: BaseViewHolder) {}

    open fun onViewDetachedFromWindow(holder: BaseViewHolder) {}

}
