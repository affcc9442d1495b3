/*
 * View pager whose touch paging follows scrollEnabled, which starts false, so swiping is off until
 * setCanScroll(true); only touch handling reads the flag.
 */
package com.tormero.drumpad.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A view pager class that enables/disables scrolling.
 */
public class NoScrollViewPager extends ViewPager {
    private boolean scrollEnabled;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public NoScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, touches are neither intercepted from children nor handed to the pager,
        // but are still reported as consumed.
        return !scrollEnabled || super.onTouchEvent(event);
    }

    public void setCanScroll(boolean scroll) {
        this.scrollEnabled = scroll;
    }
}
