/*
 * Draws an XY pad with a centre crosshair and reports the finger position as fractions from 0 to 1
 * on each axis. Touches are clamped so the thumb image stays inside the view, normalized in
 * updatePosition and pushed to the PositionListener; onDraw maps the stored fractions back to
 * pixels. On a press the listener gets onPositionChanged before onPressStart, and onPressEnd on
 * release or cancel. setPosition lets the caller place the thumb.
 */
package com.tormero.drumpad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tormero.drumpad.R;

public class FXView extends View {
    public interface PositionListener {
        public void onPositionChanged(float x, float y);
        public void onPressStart();
        public void onPressEnd();
    }

    private Paint paint;
    private Drawable thumbDrawable;
    /**
     * Normalized 0..1 fractions, not pixels.
     */
    private float posX, posY;
    private boolean touching;
    private boolean holdMode;
    private PositionListener callback;
    private float radius;

    public FXView(Context context, AttributeSet atts) {
        super(context, atts);
        paint = new Paint();
        paint.setColor(0xff555555);
        thumbDrawable = ResourcesCompat.getDrawable(
                getResources(),
                R.drawable.record_off,
                null
        );
        // 30 dp, used as the full width of the thumb, so its centre is kept radius / 2 from each
        // edge.
        radius = 30 * getResources().getDisplayMetrics().density;
    }

    public void setHoldMode(boolean isHold) {
        holdMode = isHold;
    }

    public void setPosition(float vx, float vy) {
        posX = vx;
        posY = vy;
        invalidate();
    }

    public void setCallback(PositionListener listener) {
        callback = listener;
    }

    private void updatePosition(float x, float y) {
        // Example: width 300 and radius 60 clamp x to [30, 270], then posX = (x - 30) / 240, so a
        // touch at x = 150 gives 0.5 and any touch left of 30 gives 0.
        x = Math.min(Math.max(x, radius / 2), getWidth() - radius / 2);
        y = Math.min(Math.max(y, radius / 2), getHeight() - radius / 2);
        posX = (x - radius / 2) / (getWidth() - radius);
        posY = (y - radius / 2) / (getHeight() - radius);
        if (callback != null) {
            callback.onPositionChanged(posX, posY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float margin = 20 * getResources().getDisplayMetrics().density;

        canvas.drawLine(margin, getHeight() / 2.0f, getWidth() - margin, getHeight() / 2.0f, paint);
        canvas.drawLine(getWidth() / 2.0f, margin, getWidth() / 2.0f, getHeight() - margin, paint);

        // Without hold mode the thumb disappears as soon as the finger lifts.
        if (touching || holdMode) {
            // draw touch ball
            int x = (int)(posX * (getWidth() - radius) + radius / 2);
            int y = (int)(posY * (getHeight() - radius) + radius / 2);

            // Inverse of updatePosition: posX 0.5 with width 300 and radius 60 gives a centre of
            // 150 and bounds 120 to 180.
            thumbDrawable.setBounds(
                (int)(x - radius / 2), (int)(y - radius / 2),
                (int)(x + radius / 2), (int)(y + radius / 2)
            );
            thumbDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
         if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
            updatePosition(e.getX(), e.getY());

            if (callback != null) {
                callback.onPressStart();
            }
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            updatePosition(e.getX(), e.getY());
        } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            touching = false;
            if (callback != null) {
                callback.onPressEnd();
            }
        }
        invalidate();
        // Always consumes the event so later MOVE and UP events keep arriving here.
        return true;
    }
}
