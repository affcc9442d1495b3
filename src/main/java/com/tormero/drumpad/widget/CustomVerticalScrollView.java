/*
 * Vertical scroll view whose constructor hides the scrollbar, fading edge and overscroll effect,
 * and which reports each scroll change to the single listener set through
 * setVerticalScrollListener.
 */
package com.tormero.drumpad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class CustomVerticalScrollView extends ScrollView {

    private VerticalScrollListener listener = null;

    public CustomVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Forwards only the Y offsets, new then old; with no listener set, the change is ignored.
     */
    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (listener != null) {
            listener.onScroll(scrollY, oldScrollY);
        }
    }

    public void setVerticalScrollListener(VerticalScrollListener listener) {
        this.listener = listener;
    }

    public interface VerticalScrollListener {
        void onScroll(int scrollY, int oldScrollY);
    }
}
