/*
 * Row of equal-width segments drawn over a button background, each showing a text label or an
 * icon, with the selected segment painted with the pressed drawable. setLabels or setIcons sets
 * the segment count and the mode, and onDraw lays the segments out from the current size. A
 * touch-down on another segment selects it and notifies the listener.
 */
package com.tormero.drumpad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tormero.drumpad.R;

public class SegmentControl extends View {

    private int segmentWidth, segmentCount;
    /**
     * Index of the highlighted segment; starts at 0, and setSelectedSegment does not check it
     * against segmentCount.
     */
    public int selectedIndex;
    private Rect textBounds;
    private Drawable[] icons;
    private boolean useLabels;
    private String[] labels;
    private SegmentListener listener;
    private Paint dividerPaint, textPaint;
    /**
     * Static, so all instances share these two drawables and each new control reloads them; their
     * bounds are reset on every draw before use.
     */
    private static Drawable normalDrawable, pressedDrawable;

    public SegmentControl(Context context) {
        this(context, null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        textBounds = new Rect();
        labels = null;
        icons = null;
        useLabels = true;
        listener = null;
        normalDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.button_normal, null);
        pressedDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.button_pressed, null);
        dividerPaint = new Paint();
        dividerPaint.setColor(Color.BLACK);
        dividerPaint.setStrokeWidth(3);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // segmentCount stays 0 until labels or icons are set, and until then nothing is drawn.
        if (segmentCount > 0) {
            // Determine segment width
            segmentWidth = getWidth() / segmentCount;
            textPaint.setTextSize(0.4f * (float) getHeight());

            // Determine icon size
            int iconSize;
            // An icon is half the smaller of the height and the segment width, so it fits a square
            // inside its segment.
            if (segmentWidth > getHeight()) {
                iconSize = (int) (0.5f * getHeight());
            } else {
                iconSize = (int) (0.5f * segmentWidth);
            }
            normalDrawable.setBounds(0, 0, getWidth(), getHeight());
            pressedDrawable.setBounds(0, 0, getWidth(), getHeight());

            // Use the button drawable as background
            normalDrawable.draw(canvas);

            // Draw the segment lines, icon or label
            for(int i = 0; i < segmentCount; i++) {
                // Selected segment
                if(i == selectedIndex) {
                    // Clipping limits the full-size pressed drawable to the selected segment's
                    // column.
                    canvas.save();
                    canvas.clipRect(i * segmentWidth, 0, (i + 1) * segmentWidth, getHeight());
                    pressedDrawable.draw(canvas);
                    canvas.restore();
                    textPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.white , null));
                } else {
                    textPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.grey_text, null));
                }

                // Draw separator line
                if(i != 0) {
                    canvas.drawLine(i * segmentWidth, 0, i * segmentWidth, getHeight(), dividerPaint);
                }

                // Determine if using labels
                if(useLabels) {
                    if(labels != null) {
                        textBounds.set(i * segmentWidth, 0, (i + 1) * segmentWidth, getHeight());
                        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
                        // Places the baseline so that the font's top-to-bottom box, where top is
                        // negative, is centred vertically in the segment.
                        int y = textBounds.top + ((textBounds.bottom - textBounds.top - metrics.bottom + metrics.top) / 2) - metrics.top;
                        canvas.drawText(labels[i], textBounds.centerX(), y, textPaint);
                    }
                } else if(icons != null) {
                    icons[i].setBounds(i * segmentWidth + ((segmentWidth - iconSize) / 2), (getHeight() - iconSize) / 2, i * segmentWidth + ((segmentWidth - iconSize) / 2) + iconSize, (getHeight() - iconSize) / 2 + iconSize);
                    icons[i].draw(canvas);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // On a 300-pixel control with 3 segments, x 250 gives segment 2; the clamp keeps
            // touches past either edge on the first or the last segment.
            int segment = (int) (event.getX() / segmentWidth);
            segment = Math.max(0, Math.min(segmentCount - 1, segment));
            // Touching the segment that is already selected neither redraws nor notifies.
            if(segment != selectedIndex) {
                setSelectedSegment(segment);
                if(listener != null) listener.onSegmentSelected(this, segment);
            }
        }

        return true;
    }

    /**
     * Switches to label mode, and the array length becomes the segment count; any icons are kept
     * but not drawn.
     */
    public void setLabels(String[] labels) {
        this.labels = labels;
        useLabels = true;
        segmentCount = labels.length;
        invalidate();
    }

    public void setIcons(int[] iconIds) {
        icons = new Drawable[iconIds.length];
        for(int i = 0; i < iconIds.length; i++) {
            icons[i] = ResourcesCompat.getDrawable(getResources(), iconIds[i], null);
        }
        segmentCount = iconIds.length;
        useLabels = false;
        invalidate();
    }

    public void setSelectedSegment(int index) {
        selectedIndex = index;
        invalidate();
    }

    public void setSegmentListener(SegmentListener listener) {
        this.listener = listener;
    }

    public interface SegmentListener {
        void onSegmentSelected(SegmentControl control, int index);
    }
}
