/*
 * Arranges twelve PadViews in a 3-column by 4-row grid of square cells and forwards their touch
 * events to one PadEventListener by pad index. Presses and releases come from each pad's own touch
 * callback, long presses from the long-click listener set on every pad. Callers drive the pads
 * through setPadState, triggerPad and setPadStyle, indexed 0 to 11 in row-major order.
 */
package com.tormero.drumpad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tormero.drumpad.R;

public class PadLayout extends ViewGroup implements View.OnLongClickListener, PadView.PadTouchListener {
    public interface PadEventListener {
        public void onPadPressed(int padIndex);
        public void onPadReleased(int padIndex);
        public void onPadLongPressed(int padIndex);
    }

    private PadView[] pads;
    private int cellSize, gap;
    private PadEventListener callback;

    public PadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        pads = new PadView[12];
        for (int i = 0; i < 12; ++i) {
            // Every pad starts with color index 0; setPadStyle changes it later.
            pads[i] = new PadView(context, 0, i);
            pads[i].setOnLongClickListener(this);
            pads[i].setCallback(this);
            addView(pads[i]);
        }
    }

    /**
     * state selects the icon: 0 is playing, 1 is ready, 2 is pause, and any other value clears the
     * icon.
     */
    public void setPadState(int padIndex, int state) {
        if (state == 0) {
            pads[padIndex].iconView.setBackgroundResource(R.drawable.icon_pad_playing);
        } else if (state == 1) {
            pads[padIndex].iconView.setBackgroundResource(R.drawable.icon_pad_ready);
        } else if (state == 2) {
            pads[padIndex].iconView.setBackgroundResource(R.drawable.icon_pad_pause);
        } else {
            pads[padIndex].iconView.setBackgroundColor(0);
        }
    }

    public void triggerPad(int padIndex) {
        pads[padIndex].flash();
    }

    public void setPadStyle(int padIndex, int colorIndex) {
        pads[padIndex].setStyle(colorIndex);
    }

    public void setCallback(PadEventListener l) {
        callback = l;
    }

    @Override
    protected void onMeasure(int widthSpec, final int heightSpec) {
        int maxWidth = View.MeasureSpec.getSize(widthSpec);
        gap = (int)(6 * getResources().getDisplayMetrics().density);
        // Width fills the given size and height follows from it, ignoring heightSpec. Example at
        // density 3 and width 1080: gap 18, cellSize (1080 - 36) / 3 = 348, height 348 * 4 + 18 *
        // 3 = 1446.
        cellSize = (maxWidth - gap * 2) / 3;
        setMeasuredDimension(maxWidth, cellSize * 4 + gap * 3);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses cellSize and gap from onMeasure, so measuring must come first; pad i sits at column
        // i % 3, row i / 3, so pad 4 is the middle of the second row.
        for (int i = 0; i < 12; ++i) {
            int col = i % 3, row = i / 3;
            pads[i].layout(
                    col * (cellSize + gap), row * (cellSize + gap),
                    col * (cellSize + gap) + cellSize, row * (cellSize + gap) + cellSize
            );
        }
    }

    @Override
    public boolean onLongClick(View view) {
        for (PadView pad : pads) {
            if (view == pad) {
                if (callback != null) {
                    callback.onPadLongPressed(pad.getIndex());
                }
                break;
            }
        }
        // Returns true even for views that are not pads, consuming the long press.
        return true;
    }

    @Override
    public void onPadDown(int padIndex) {
        if (callback != null) {
            callback.onPadPressed(padIndex);
        }
    }

    @Override
    public void onPadUp(int padIndex) {
        if (callback != null) {
            callback.onPadReleased(padIndex);
        }
    }
}
