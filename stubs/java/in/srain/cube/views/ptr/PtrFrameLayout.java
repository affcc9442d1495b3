/*
 * A release after a pull of more than 60 dp calls the handler: down with the content at its top
 * refreshes, up with it at its end loads more, and a flag blocks new starts until refreshComplete
 * clears it. Unlike the library, no header shows and nothing moves.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the pull-to-refresh library's frame with load more (not served). A pull down while
 * its content is at the top starts a refresh, a pull up while the content is at its end starts
 * loading more; no other pull starts until refreshComplete.
 */
public class PtrFrameLayout extends FrameLayout {

    private PtrDefaultHandler2 handler;
    private boolean loading;
    private long loadingStart;
    private int loadingMinTime;
    private float downY;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPtrHandler(PtrDefaultHandler2 handler) {
        this.handler = handler;
    }

    public void setLoadingMinTime(int time) {
        loadingMinTime = time;
    }

    public void autoRefresh() {
        begin(true);
    }

    public void refreshComplete() {
        long left = loadingMinTime - (SystemClock.uptimeMillis() - loadingStart);
        if (left > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    loading = false;
                }
            }, left);
        } else {
            loading = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float pull = event.getY() - downY;
            float distance = 60 * getResources().getDisplayMetrics().density;
            View content = getChildAt(0);
            if (pull > distance && (content == null || !content.canScrollVertically(-1))) {
                begin(true);
            } else if (pull < -distance && (content == null || !content.canScrollVertically(1))) {
                begin(false);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void begin(boolean refresh) {
        if (loading || handler == null) {
            return;
        }
        loading = true;
        loadingStart = SystemClock.uptimeMillis();
        if (refresh) {
            handler.onRefreshBegin(this);
        } else {
            handler.onLoadMoreBegin(this);
        }
    }
}
