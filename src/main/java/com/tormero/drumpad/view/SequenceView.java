/*
 * Shows 16 numbered toggle buttons in a 4 by 4 grid that edit the step pattern of the engine's
 * currently selected pad. Each toggle change writes its checked state into selectedPad.steps at
 * the toggle's index, and refreshSteps copies the pattern back into the toggles after the selected
 * pad changes.
 */
package com.tormero.drumpad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.tormero.drumpad.R;
import com.tormero.drumpad.engine.SoundEngine;

public class SequenceView extends ViewGroup implements CompoundButton.OnCheckedChangeListener {
    private ToggleButton[] toggles;
    private int stepWidth, stepHeight, gap;

    public SequenceView(Context context, AttributeSet atts) {
        super(context, atts);
        toggles = new ToggleButton[16];
        for (int i = 0; i < 16; ++i) {
            ToggleButton toggleButton = new ToggleButton(context);
            toggleButton.setTextOn(String.valueOf(i + 1));
            toggleButton.setTextOff(String.valueOf(i + 1));
            toggleButton.setTextColor(0xffeaeaea);
            toggleButton.setTextSize(16);
            toggleButton.setGravity(Gravity.CENTER);
            toggleButton.setBackgroundResource(R.drawable.toggle_button_bar);
            toggleButton.setOnCheckedChangeListener(this);
            addView(toggleButton);
            toggles[i] = toggleButton;
        }
    }

    public void refreshSteps() {
        for (int i = 0; i < 16; ++i) {
            // setChecked fires onCheckedChanged only when the state changes, and that handler
            // writes the same value back to the pad.
            toggles[i].setChecked(SoundEngine.getInstance().selectedPad.steps[i]);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Size is fixed in dp and ignores both specs; at density 2 this is 4 * 90 + 3 * 20 = 420
        // by 4 * 104 + 60 = 476 px.
        stepWidth = (int)(45 * getResources().getDisplayMetrics().density);
        stepHeight = (int)(52 * getResources().getDisplayMetrics().density);
        gap = (int)(10 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(
            stepWidth * 4 + gap * 3,
            stepHeight * 4 + gap * 3
        );
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < 16; ++i) {
            // Row-major: step 5, index 4, starts the second row.
            int row = i / 4, col = i % 4;
            toggles[i].layout(
                col * (stepWidth + gap), row * (stepHeight + gap),
                col * (stepWidth + gap) + stepWidth,
                row * (stepHeight + gap) + stepHeight
            );
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Identity lookup of the changed button; its position is the step index.
        for (int i = 0; i < 16; ++i) {
            if (toggles[i] == button) {
                SoundEngine.getInstance().selectedPad.steps[i] = checked;
                break;
            }
        }
    }
}
