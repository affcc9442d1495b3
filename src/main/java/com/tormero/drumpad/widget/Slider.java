/*
 * Custom-drawn vertical slider whose value, 0 to 1 by default, is shown by a full-width knob over
 * a background and a thin dark line, with a light line from the knob's centre down to the bottom.
 * onDraw derives the knob's top edge from the value, placing larger values higher. onTouchEvent
 * uses that position for its hit test, so a drag can only start after a draw. Drags report each
 * clamped value, and release reports the final one.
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

public class Slider extends View {
    /**
     * trackLength serves as the knob's height, 85% of the view width, and knobPosition is its top
     * edge in pixels; both are set in onDraw.
     */
    private int trackLength, knobPosition;
    private float value, dragOffset, maxValue, minValue;
    private boolean dragging;
    private Drawable knobDrawable,lightLineDrawable,darkLineDrawable, backgroundDrawable;
    private SliderListener listener;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragging = false;

        // Init variables
        this.maxValue = 1f;
        this.minValue = 0f;
        this.value = 0.5f;
        listener = null;
        knobDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.slider_toggle, null);
        lightLineDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.slider_line_light, null);
        darkLineDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.slider_line_dark, null);
        backgroundDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.slider_bg, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 85% of the view width
        trackLength = (int) (0.85f * getWidth());
        int padding = (int) (16f * getResources().getDisplayMetrics().density);
        int paddingHorizontal = (int) (6f * getResources().getDisplayMetrics().density);
        int paddingSlider = (int) (20f * getResources().getDisplayMetrics().density);
        int sliderWidth = (int) (3f * getResources().getDisplayMetrics().density);

        // Calculate knob position based on value
        float valuePerPixel = (maxValue - minValue) * 100f / (getHeight() - trackLength);
        knobPosition = (int) ((getHeight() - trackLength) - ((value - minValue) / valuePerPixel) * 100);

        // Draw bg
        backgroundDrawable.setBounds(paddingHorizontal, padding, getWidth() - paddingHorizontal, getHeight() - padding);
        backgroundDrawable.draw(canvas);

       // Draw slider track
        darkLineDrawable.setBounds((getWidth() - sliderWidth) / 2, paddingSlider, (getWidth() + sliderWidth) / 2, getHeight() - paddingSlider);
        darkLineDrawable.draw(canvas);
        lightLineDrawable.setBounds((getWidth() - sliderWidth) / 2, knobPosition + (trackLength / 2), (getWidth() + sliderWidth) / 2, getHeight() - paddingSlider);
        lightLineDrawable.draw(canvas);

        // Draw slider knob
        knobDrawable.setBounds(0, knobPosition, getWidth(), knobPosition + trackLength);
        knobDrawable.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Test if hit by inspecting drawable bounds
            float y = Math.round(event.getY());
            // A press must fall strictly inside the knob's vertical span to start a drag.
            if(y > knobPosition && y < knobPosition + trackLength) {
                dragOffset = knobPosition - y;
                dragging = true;
            }
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if(dragging) {
                float y = Math.round(event.getY()) + dragOffset;
                // Moves that would take the knob's top edge outside this range are ignored rather
                // than clamped.
                if(y > -trackLength && y < getHeight()) {
                    // Conversion: pixel position to slider value percentage
                    float valuePerPixel = (maxValue - minValue) * 100f / (getHeight() - trackLength);
                    float position = (y * valuePerPixel) / 100;
                    // Inverts the position so that moving up raises the value: with the example
                    // sizes, y 0 gives 1, y 315 gives 0 and y 157 about 0.50, before clamping to
                    // the range.
                    value = 1f - position + minValue;
                    value = (value < minValue) ? minValue : value;
                    value = (value > maxValue) ? maxValue : value;
                    invalidate();
                    if(listener != null) listener.onValueChanged(this, value);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Release is reported only when a drag was started, so presses outside the knob never
            // call onValueReleased.
            if(dragging) {
                dragging = false;
                if (listener != null) {
                    listener.onValueReleased(this, value);
                }
                invalidate();
            }
        }

        return true;
    }

    /**
     * Stores the value unclamped and redraws without notifying the listener.
     */
    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public void setSliderListener(SliderListener listener) {
        this.listener = listener;
    }

    public interface SliderListener {
        void onValueChanged(Slider slider, float value);
        void onValueReleased(Slider slider, float value);
    }
}
