/*
 * Draws a strip of 60 piano keys, five octaves, and reports which key is tapped. Key colors follow
 * a 12-step white/black pattern, the selected key uses the highlight color, and the first key of
 * each octave carries its octave number. Touches are shifted by the view's own scroll offset
 * before being turned into a key index.
 */
package com.tormero.drumpad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tormero.drumpad.R;

public class PitchKeyboard extends View {
    /**
     * One entry per semitone of an octave; true marks a white key.
     */
    private static final boolean[] whiteKeyPattern = {
            true, false, true, false, true, true, false, true, false, true, false, true
    };

    private Paint paint;
    /**
     * -1 means no key is highlighted.
     */
    private int selectedKey = -1;
    private int keyWidth;
    private int whiteKeyColor, blackKeyColor, selectedKeyColor;
    private Rect labelRect = new Rect();
    private KeySelectListener callback = null;

    public interface KeySelectListener {
        public void onKeySelected(int index);
    }

    public PitchKeyboard(Context context, AttributeSet atts) {
        super(context, atts);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xff888888);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);

        keyWidth = (int)(20 * getResources().getDisplayMetrics().density);

        whiteKeyColor = ResourcesCompat.getColor(getResources(), R.color.white, null);
        blackKeyColor = ResourcesCompat.getColor(getResources(), R.color.bg_darkest, null);
        selectedKeyColor = ResourcesCompat.getColor(getResources(), R.color.light_blue, null);
    }

    public void setSelectedKey(int index) {
        selectedKey = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int h = MeasureSpec.getSize(heightSpec);
        // Fixed width of 60 keys regardless of widthSpec; at density 2 keyWidth is 40 and the view
        // is 2400 px wide.
        setMeasuredDimension(keyWidth * 60, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        for (int i = 0; i < 60; ++i) {
            if (i == selectedKey) {
                paint.setColor(selectedKeyColor);
            } else if (whiteKeyPattern[i % 12]) {
                paint.setColor(whiteKeyColor);
            } else {
                paint.setColor(blackKeyColor);
            }

            // Each key stops 2 px short of the next, leaving a thin separator.
            canvas.drawRect(i * keyWidth, 0, (i + 1) * keyWidth - 2, getHeight(), paint);
            if (i % 12 == 0) {
                labelRect.set(i * keyWidth, 0, (i + 1) * keyWidth - 2, getHeight());
                Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
                // Centres the text vertically in the key: fontMetrics.top is negative, so this
                // puts the glyph box midway between labelRect.top and bottom.
                int baseline = labelRect.top + (labelRect.bottom - labelRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
                paint.setColor(0xffaaaaaa);
                // Labels keys 0, 12, 24, 36 and 48 as 1 to 5; the next key's setColor replaces
                // this label color.
                canvas.drawText(String.valueOf(i / 12 + 1), labelRect.centerX(), baseline, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Converts to content coordinates: with scrollX 400 and a touch at x 50, x becomes 450 and
        // keyWidth 40 gives key 11.
        e.offsetLocation(getScrollX(), getScrollY());
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            int key = (int)(e.getX() / keyWidth);
            key = Math.max(0, Math.min(59, key));

            if (callback != null) {
                // The listener sees the new index before selectedKey is updated.
                callback.onKeySelected(key);
            }
            selectedKey = key;
            invalidate();
        }

        // Consumes every event but acts only on ACTION_DOWN, so dragging does not change the key.
        return true;
    }

    public void setCallback(KeySelectListener l) {
        callback = l;
    }
}
