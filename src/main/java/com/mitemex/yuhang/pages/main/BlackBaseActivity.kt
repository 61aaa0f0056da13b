package com.mitemex.yuhang.pages.main

import android.os.Bundle

import com.mitemex.base.BaseActivity

import lib.base.ui.view.statusbar.StatusBarHelper

abstract class BlackBaseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Status bar style runs after super.onCreate and before the layout and window setup.
        applyStatusBarStyle()
        setContentView(initLayoutId())
        initWindow()
    }

    fun applyStatusBarStyle() {
        StatusBarHelper.impl.applyStyle(this, true)
    }

}
