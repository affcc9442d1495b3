/*
 * Edits one effect slot of the selected pad's voice: an XY view drives the effect's two
 * parameters, and a slider drives its mix. showChannel stores the slot index and loads the current
 * values into the controls. Every later callback looks the effect up again through SoundEngine
 * with that stored index, so showChannel must be called before the controls are used.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormero.drumpad.R;
import com.tormero.drumpad.engine.SoundEngine;
import com.tormero.drumpad.engine.Voice;
import com.tormero.drumpad.view.FXView;
import com.tormero.drumpad.widget.Slider;

import audio.effects.Effector;

public class FxDialog implements FXView.PositionListener {
    private Dialog dialog;
    private FXView fxView;
    private Slider mixSlider;

    /**
     * Index into the voice's effects array; only showChannel sets it.
     */
    private int channelIndex;

    public FxDialog(Context context) {
        dialog = new Dialog(context, R.style.DialogStyle);
        View view = View.inflate(context, R.layout.fx_panel, null);

        int dialogWidth = (int)(context.getResources().getDisplayMetrics().density * 380);
        int dialogHeight = (int)(context.getResources().getDisplayMetrics().density * 300);
        dialog.addContentView(view, new ViewGroup.LayoutParams(dialogWidth, dialogHeight));

        fxView = (FXView)view.findViewById(R.id.fxView);
        fxView.setHoldMode(true);
        fxView.setCallback(this);

        mixSlider = (Slider)view.findViewById(R.id.mixSlider);
        mixSlider.setSliderListener(new Slider.SliderListener() {
            @Override
            public void onValueChanged(Slider slider, float value) {
                // Mix changes apply live while the slider moves, and release adds nothing further.
                SoundEngine.getInstance().selectedPad.getVoice().effects[channelIndex].setMix(value);
            }

            @Override
            public void onValueReleased(Slider slider, float value) {
            }
        });
    }

    public void showChannel(int channelIndex) {
        this.channelIndex = channelIndex;

        Voice voice = SoundEngine.getInstance().selectedPad.getVoice();
        fxView.setPosition(voice.effects[channelIndex].getParamX(), voice.effects[channelIndex].getParamY());
        mixSlider.setValue(voice.effects[channelIndex].getMix());

        dialog.show();
    }

    @Override
    public void onPressStart() {
    }

    @Override
    public void onPositionChanged(float valueX, float valueY) {
        // Both parameters are written on every move, not only when the press ends.
        Effector effector = SoundEngine.getInstance().selectedPad.getVoice().effects[channelIndex];
        effector.setParamX(valueX);
        effector.setParamY(valueY);
    }

    @Override
    public void onPressEnd() {
    }
}
