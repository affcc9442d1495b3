package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's ViewPager (not served): a plain ViewGroup that lays every
 * child over its whole area.
 */
public class ViewPager extends ViewGroup {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child covers the whole area at once, unlike ViewPager, which shows one page at
            // a time.
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }
}
