package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the pull-to-refresh library's classic layout (not served): PtrFrameLayout as it is.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        // Adds no header, unlike the library's classic layout.
        super(context, attrs);
    }
}
