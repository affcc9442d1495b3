/*
 * Builds a vertical list of three effect rows (delay, reverb, equalizer) and ties each row to the
 * effect at the same index in the voice of the engine's currently selected pad. Tapping a row
 * flips that effect's enabled flag and relights its bulb. Tapping a row's settings icon only
 * reports the index through the EffectSettingListener. refreshIndicators rereads all three flags,
 * so call it whenever the selected pad changes.
 */
package com.tormero.drumpad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormero.drumpad.R;
import com.tormero.drumpad.engine.Pad;
import com.tormero.drumpad.engine.SoundEngine;
import com.tormero.drumpad.engine.Voice;

import java.util.ArrayList;

public class EffectorGroup extends LinearLayout {
    public interface EffectSettingListener {
        public void onSettingRequested(int effectIndex);
    }

    /**
     * Rows in the order added; position i here is matched against voice effect i by the refresh
     * and click handlers.
     */
    private ArrayList<EffectItem> effectItems;
    private EffectSettingListener callback;

    public EffectorGroup(Context context, AttributeSet atts) {
        super(context, atts);
        setOrientation(LinearLayout.VERTICAL);

        effectItems = new ArrayList<EffectItem>();
        // The order of these three calls fixes indices 0, 1 and 2, which must line up with the
        // voice's effects array.
        addEffect(getResources().getString(R.string.delay));
        addEffect(getResources().getString(R.string.reverb));
        addEffect(getResources().getString(R.string.equalizer));
    }

    private class EffectItem extends RelativeLayout {
        public View indicator;
        public TextView nameLabel;
        public ImageView settingButton;

        public EffectItem(Context context) {
            super(context);
            inflate(context, R.layout.effector_item, this);

            indicator = findViewById(R.id.effectIndicator);
            nameLabel = (TextView) findViewById(R.id.effectNameLabel);
            settingButton = (ImageView) findViewById(R.id.effectSetting);
        }
    }

    public void addEffect(String name) {
        EffectItem item = new EffectItem(getContext());
        item.nameLabel.setText(name);
        item.setOnClickListener(rowClickListener);
        item.settingButton.setOnClickListener(settingClickListener);

        // A 5 dp gap below each row, converted to pixels; at density 3 this is 15 px.
        int gap = (int) (5 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, 0, 0, gap);
        addView(item, params);
        effectItems.add(item);
    }

    public void refreshIndicators() {
        Voice voice = SoundEngine.getInstance().selectedPad.getVoice();
        // Assumes at least three rows and at least three voice effects; a lit bulb means the
        // effect is enabled.
        for (int i = 0; i < 3; ++i) {
            effectItems.get(i).indicator.setBackgroundResource(
                voice.effects[i].isEnabled() ?
                R.drawable.bulb_light : R.drawable.bulb_normal
            );
        }
    }

    public void setCallback(EffectSettingListener c) {
        callback = c;
    }

    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            for (int i = 0; i < 3; ++i) {
                // Rows are told apart by identity: the clicked view is compared with each stored
                // row, and the loop stops at the first match.
                if (view == effectItems.get(i)) {
                    Pad pad = SoundEngine.getInstance().selectedPad;
                    // Holds the new state, the inverse of the current one; it is written to the
                    // effect and also picks the bulb, lit when the effect ends up enabled.
                    boolean bypassed = !pad.getVoice().effects[i].isEnabled();
                    pad.getVoice().effects[i].setEnabled(bypassed);
                    effectItems.get(i).indicator.setBackgroundResource(
                            bypassed ?
                            R.drawable.bulb_light : R.drawable.bulb_normal
                    );
                    break;
                }
            }
        }
    };

    private View.OnClickListener settingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            for (int i = 0; i < 3; ++i) {
                // Matches the clicked icon rather than the row, so a settings tap does not toggle
                // the effect; with no callback set the tap does nothing.
                if (view == effectItems.get(i).settingButton) {
                    if (callback != null) {
                        callback.onSettingRequested(i);
                    }
                    break;
                }
            }
        }
    };
}
