/*
 * A ViewPager whose swiping can be switched off with setCanScroll.
 */
package com.mitemex.yuhang.widgets.easynavigation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public boolean canScroll=true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When scrolling is off, the short circuit skips the pager's own handling and returns
        // false. Touches are then neither intercepted nor consumed, so child views still receive
        // them.
        return canScroll&&super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canScroll&&super.onTouchEvent(event);
    }

    public void setCanScroll(boolean scroll) {
        canScroll = scroll;
    }
}
