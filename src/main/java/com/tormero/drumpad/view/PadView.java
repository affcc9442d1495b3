/*
 * Draws one drum pad as a colored background with two stacked children: a full-size highlight
 * layer that flash() fades out, and a small centred icon set by PadLayout. Touch down and up or
 * cancel go to a PadTouchListener with the pad's index, then to the default View handling so
 * clicks and long clicks still work.
 */
package com.tormero.drumpad.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;

import com.tormero.drumpad.R;

public class PadView extends ViewGroup {
    public interface PadTouchListener {
        public void onPadDown(int index);
        public void onPadUp(int index);
    }

    /**
     * Parallel arrays indexed by colorIndex; colorIndex must be 0 to 4 in both.
     */
    private static final int[] padColors = {
            R.drawable.pad_blue, R.drawable.pad_green, R.drawable.pad_purple,
            R.drawable.pad_red, R.drawable.pad_yellow
    };

    private static final int[] highlightColors = {
            R.drawable.pad_blue_highlight, R.drawable.pad_green_highlight,
            R.drawable.pad_purple_highlight, R.drawable.pad_red_highlight,
            R.drawable.pad_yellow_highlight
    };

    View flashView, iconView;
    private AlphaAnimation fadeAnimation;
    private int padIndex;
    private PadTouchListener callback;

    public PadView(Context c) {
        super(c);
    }

    public PadView(Context c, int colorIndex, int index) {
        super(c);
        padIndex = index;

        flashView = new View(c);
        addView(flashView);
        iconView = new View(c);
        addView(iconView);

        setBackgroundResource(padColors[colorIndex]);
        flashView.setBackgroundResource(highlightColors[colorIndex]);
        // Highlight starts invisible and appears only during flash.
        flashView.setAlpha(0);

        fadeAnimation = new AlphaAnimation(1, 0);
        fadeAnimation.setDuration(200);
        fadeAnimation.setInterpolator(new LinearInterpolator());
        // Keeps the end state, alpha 0, after the animation so the highlight does not reappear.
        fadeAnimation.setFillAfter(true);
    }

    public void flash() {
        flashView.setAlpha(1);
        // Setting alpha 1 first makes the layer visible; the animation then takes it down to 0
        // over 200 ms, restarting on each trigger.
        flashView.startAnimation(fadeAnimation);
    }

    public int getIndex() {
        return padIndex;
    }

    public void setStyle(int colorIndex) {
        setBackgroundResource(padColors[colorIndex]);
        flashView.setBackgroundResource(highlightColors[colorIndex]);
    }

    public void setCallback(PadTouchListener l) {
        callback = l;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flashView.layout(0, 0, getWidth(), getHeight());

        float iconSize = 0.25f;
        int sx = (int)((1 - iconSize) / 2 * getWidth());
        // The icon is a square 0.25 of the pad width, centred both ways; for a 200 by 200 pad sx =
        // 75 and sy = (200 - 50) / 2 = 75, giving a 50 px icon.
        int sy = (int)((getHeight() - iconSize * getWidth()) / 2);
        iconView.layout(sx, sy, getWidth() - sx, getHeight() - sy);
    }

    @Override
     public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if (callback != null) {
                callback.onPadDown(padIndex);
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            if (callback != null) {
                callback.onPadUp(padIndex);
            }
        }
        // The listener is notified first; the event still reaches View so the long-click listener
        // set by PadLayout can fire.
        return super.onTouchEvent(e);
    }
}
