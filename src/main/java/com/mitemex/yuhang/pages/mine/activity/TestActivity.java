/*
 * Test screen that reports 0 from initLayoutId and instead sets activity_test as its content view
 * in onCreate, after the base class setup runs.
 */
package com.mitemex.yuhang.pages.mine.activity;

import android.os.Bundle;

import com.mitemex.base.BaseActivity;
import com.mitemex.yuhang.R;

/**
 * 测试页
 */
public class TestActivity extends BaseActivity {

    @Override
    public int initLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
