/*
 * A ProgressBar with the two standard constructors, for code and for layout inflation; stopLoading
 * uses GONE, so the spinner stops taking any space in its layout.
 */
package com.base.bj.trpayjar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The pay SDK's loading spinner; stopLoading hides it.
 */
public class PageLoadingView extends ProgressBar {

    public PageLoadingView(Context context) {
        super(context);
    }

    public PageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stopLoading() {
        setVisibility(View.GONE);
    }
}
