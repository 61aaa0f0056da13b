/*
 * A single-line text view that scrolls its text as a marquee without repeat limit, even when it
 * lacks focus.
 */
package com.mitemex.yuhang.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;

public class AlwaysMarqueeTextView extends AppCompatTextView {
    public AlwaysMarqueeTextView(Context context) {
        super(context);
        setMarqueeSpeed(this, 0, false);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMarqueeSpeed(this, 0, false);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMarqueeSpeed(this, 0, false);
    }

    /**
     * TextView only runs its marquee while the view is focused or selected, so always reporting
     * focus keeps the text scrolling.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * Turns on marquee mode for this view, then uses reflection to read TextView's private marquee
     * object from textView and set its scroll step. With speedMultiple the current step is scaled,
     * so a speed of 2 doubles it; otherwise speed replaces it. The constructors pass 0 and false.
     */
    public void setMarqueeSpeed(TextView textView, float speed, boolean speedMultiple) {
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.setMarqueeRepeatLimit(-1);
        this.setSingleLine(true);
        Class<? extends TextView> aClass = TextView.class;
        try {
            Field mMarquee = aClass.getDeclaredField("mMarquee");
            mMarquee.setAccessible(true);
            Object marquee = mMarquee.get(textView);

            // The marquee object may not exist yet. In that case the scroll step is left at its
            // default.
            if (marquee == null) {
                return;
            }
            Field mScrollUnit = marquee.getClass().getDeclaredField("mScrollUnit");
            mScrollUnit.setAccessible(true);
            if (speedMultiple) {
                mScrollUnit.setFloat(marquee, mScrollUnit.getFloat(marquee) * speed);
            } else {
                mScrollUnit.setFloat(marquee, speed);
            }

        } catch (Exception e) {
            // ignore
        }
    }
}
