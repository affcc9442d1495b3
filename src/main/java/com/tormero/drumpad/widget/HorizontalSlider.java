/*
 * Custom-drawn horizontal slider whose value, 0 to 1 by default, is shown as a knob over a dark
 * track, with a light track running from the left padding to the knob's centre. onDraw turns the
 * value into knobPosition, and onTouchEvent reads that stored position for its hit test, so
 * touches can only start a drag after a draw. During a drag, each move becomes a clamped value
 * that is reported, and lifting or cancelling reports the final value once.
 */
package com.tormero.drumpad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tormero.drumpad.R;

public class HorizontalSlider extends View {
    /**
     * knobWidth and knobPosition are recomputed on every draw; knobPosition is the knob's left
     * edge in pixels.
     */
    private int knobWidth, knobPosition, padding; // pixels
    /**
     * dragOffset is the distance from the touch point to the knob's left edge, so the knob does
     * not jump under the finger; the ratios size the knob against the view height.
     */
    private float value, dragOffset, maxValue, minValue, knobWidthRatio, knobHeightRatio;
    private boolean dragging;
    private Drawable knobDrawable, trackDarkDrawable, trackLightDrawable;
    private int trackHeight; // px
    private HorizontalSliderListener listener;

    public HorizontalSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragging = false;

        // Init variables
        this.maxValue = 1f;
        this.minValue = 0f;
        this.value = 0.5f;
        listener = null;
        knobDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.slider_knob, null);
        trackDarkDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.slider_line_dark_horizon, null);
        trackLightDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.slider_line_light_horizon, null);
        // Padding of 5 dp and track height of 8 dp are converted to pixels once, using the screen
        // density.
        padding = (int) (5f * getResources().getDisplayMetrics().density);
        knobWidthRatio = 1;
        knobHeightRatio = 1;
        trackHeight = (int) (8f * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Calculate knob position based on value
        knobWidth = (int) (knobWidthRatio * getHeight());
        int knobHeight = (int) (knobHeightRatio * getHeight());
        // Travel is the width minus the knob, and the factor of 100 is divided out again below;
        // e.g. width 300, height 40, knob 40: 100/260 ≈ 0.385, so value 0.5 gives knobPosition
        // (0.5/0.385)*100 = 130.
        float valuePerPixel = (maxValue - minValue) * 100f / (getWidth() - knobWidth);
        knobPosition = (int) (((value - minValue) / valuePerPixel) * 100);

        // Draw slider track - only reach knob's center
        trackDarkDrawable.setBounds(padding, (getHeight() - trackHeight) / 2,
                getWidth() - padding, getHeight() - (getHeight() - trackHeight) / 2);
        trackDarkDrawable.draw(canvas);
        trackLightDrawable.setBounds(padding, (getHeight() - trackHeight) / 2,
                knobPosition + (knobWidth / 2), getHeight() - (getHeight() - trackHeight) / 2);
        trackLightDrawable.draw(canvas);

        // Draw slider knob
        knobDrawable.setBounds(knobPosition, (getHeight() - knobHeight) / 2,
                knobPosition + knobWidth, getHeight() - (getHeight() - knobHeight) / 2);
        knobDrawable.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Test if hit by inspecting drawable bounds
            float x = Math.round(event.getX());
            // Only a press strictly inside the knob's horizontal span starts a drag; every press
            // is still consumed.
            if(x > knobPosition && x < knobPosition + knobWidth) {
                dragOffset = knobPosition - x;
                dragging = true;
            }
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if(dragging) {
                float x = Math.round(event.getX()) + dragOffset;
                // Moves that would put the knob's left edge outside this range are ignored; the
                // clamping below covers the rest. In the example, a press at x 150 gives offset
                // -20, so a move to 200 gives 180 and value 180*0.385/100 ≈ 0.69.
                if(x > -knobWidth && x < getWidth()) {
                    // Conversion: pixel position to slider value percentage
                    float valuePerPixel = (maxValue - minValue) * 100f / (getWidth() - knobWidth);
                    float position = (x * valuePerPixel) / 100;
                    value = position + minValue;
                    value = (value < minValue) ? minValue : value;
                    value = (value > maxValue) ? maxValue : value;
                    invalidate();
                    if(listener != null) listener.onValueChanged(this, value);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if(dragging) {
                dragging = false;
                invalidate();
                if (listener != null) {
                    listener.onValueReleased(this, value);
                }
            }
        }

        return true;
    }

    /**
     * Stores the value as given, without clamping or calling the listener, then redraws.
     */
    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public void setSliderListener(HorizontalSliderListener listener) {
        this.listener = listener;
    }

    public interface HorizontalSliderListener {
        void onValueChanged(HorizontalSlider slider, float value);
        void onValueReleased(HorizontalSlider slider, float value);
    }
}
