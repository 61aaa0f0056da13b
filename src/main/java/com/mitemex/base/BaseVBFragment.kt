/*
 * Fragment base whose view comes from a view binding built from the inflater alone, without
 * container or initLayoutId; viewBinding is set before onViewCreated runs the init hooks.
 */
package com.mitemex.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class BaseVBFragment<T : ViewBinding> : BaseFragment() {

    lateinit var viewBinding : T

    abstract fun inflateViewBinding(inflater: LayoutInflater): T

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = inflateViewBinding(inflater);
        return viewBinding.root;
    }
}
