package com.mitemex.yuhang.pages.main

import android.os.Bundle

import com.mitemex.base.BaseActivity

import lib.app.core.common.util.StatusBarHelper

abstract class BlackBaseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // BaseActivity.onCreate has already set the window and the layout; the status bar style follows.
        applyStatusBarStyle()
    }

    fun applyStatusBarStyle() {
        StatusBarHelper.setLightStatusBar(this, true)
    }

}
