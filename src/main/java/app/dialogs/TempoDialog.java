/*
 * Adjusts the tempo and the master volume. The tempo slider maps its position onto a 140-step span
 * starting at SoundEngine.MIN_TEMPO, clamped to MAX_TEMPO. Moving the slider only updates the
 * label; releasing it closes the dialog and passes the tempo to the activity. Volume is applied
 * live to SoundEngine.masterVolume on a 0 to 2 scale. show maps the current values back onto the
 * sliders.
 */
package app.dialogs;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormero.drumpad.MainActivity;
import com.tormero.drumpad.R;
import com.tormero.drumpad.engine.SoundEngine;
import com.tormero.drumpad.widget.Slider;

public class TempoDialog {
    private Dialog dialog;
    private TextView tempoLabel;
    private Slider tempoSlider;
    private TextView volumeLabel;
    private Slider volumeSlider;
    private MainActivity activity;

    public TempoDialog(MainActivity context) {
        activity = context;
        dialog = new Dialog(context, R.style.DialogStyle);
        View view = View.inflate(context, R.layout.tempo_panel, null);
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tempoLabel = view.findViewById(R.id.tempoIndicator);
        tempoSlider = view.findViewById(R.id.tempoSlider);
        tempoSlider.setSliderListener(new Slider.SliderListener() {
            @Override
            public void onValueChanged(Slider slider, float value) {
                // For example, position 0.5 gives MIN_TEMPO + 70, and the clamp keeps the label
                // within MIN_TEMPO..MAX_TEMPO.
                int tempo = (int)(value * 140) + SoundEngine.MIN_TEMPO;
                tempo = Math.max(SoundEngine.MIN_TEMPO, Math.min(SoundEngine.MAX_TEMPO, tempo));
                tempoLabel.setText(String.valueOf(tempo));
            }

            @Override
            public void onValueReleased(Slider slider, float value) {
                int tempo = (int)(value * 140) + SoundEngine.MIN_TEMPO;
                tempo = Math.max(SoundEngine.MIN_TEMPO, Math.min(SoundEngine.MAX_TEMPO, tempo));
                dialog.dismiss();
                activity.setTempo(tempo);
            }
        });

        volumeLabel = view.findViewById(R.id.volumeIndicator);
        volumeSlider = view.findViewById(R.id.volumeSlider);
        volumeSlider.setSliderListener(new Slider.SliderListener() {
            @Override
            public void onValueChanged(Slider slider, float value) {
                // The slider position is doubled, so 0.5 gives masterVolume 1.0 with the label
                // reading 100, and a full slider reads 200.
                SoundEngine.masterVolume = 2 * value;
                volumeLabel.setText(String.valueOf((int)(value * 100 * 2)));
            }

            @Override
            public void onValueReleased(Slider slider, float value) {}
        });
    }

    public void show() {
        tempoLabel.setText(String.valueOf(SoundEngine.tempo));
        // Inverse of the slider mapping, clamped to 0..1 for a tempo that lies outside the
        // 140-step span.
        float tempoValue = (SoundEngine.tempo - SoundEngine.MIN_TEMPO) / 140f;
        tempoValue = Math.max(0, Math.min(1, tempoValue));
        tempoSlider.setValue(tempoValue);

        // Uses the same percent scale as the slider label: masterVolume 1.0 reads 100 and sets the
        // slider to 0.5.
        int volumePercent = (int)(SoundEngine.masterVolume * 100);
        volumeLabel.setText(String.valueOf(volumePercent));
        volumeSlider.setValue(SoundEngine.masterVolume / 2f);
        
        dialog.show();
    }
}
