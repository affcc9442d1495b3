/*
 * Horizontal scroll view with its scrollbar, fading edge and overscroll effect turned off in the
 * constructor, which reports every horizontal scroll change to at most one listener set through
 * setHorizontalScrollListener.
 */
package com.tormero.drumpad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {

    private HorizontalScrollListener listener = null;

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Disable scrollbar default
        setHorizontalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Passes on only the new and previous X offsets, dropping the Y offsets; while no listener is
     * set, the change is ignored.
     */
    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (listener != null) {
            listener.onScroll(scrollX, oldScrollX);
        }
    }

    public void setHorizontalScrollListener(HorizontalScrollListener listener) {
        this.listener = listener;
    }

    public interface HorizontalScrollListener {
        void onScroll(int scrollX, int oldScrollX);
    }
}
