/*
 * Builds and drives a settings dialog for whichever pad SoundEngine marks as selected. Every edit
 * reads and writes SoundEngine.getInstance().selectedPad directly, so the dialog keeps no copy of
 * pad state. The constructor inflates the layout once and wires the listeners. show() must be
 * called each time to load the current pad into the views before the dialog appears. Tone preview,
 * loop flag, volume and color group are applied to the pad at once, while load, effect setting and
 * sequence setting dismiss the dialog and hand control back to MainActivity.
 */
package app.dialogs;

import android.app.Dialog;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tormero.drumpad.MainActivity;
import com.tormero.drumpad.R;
import com.tormero.drumpad.engine.Pad;
import com.tormero.drumpad.engine.SoundEngine;
import com.tormero.drumpad.engine.SoundFontVoice;
import com.tormero.drumpad.engine.WavVoice;
import com.tormero.drumpad.view.EffectorGroup;
import com.tormero.drumpad.view.PitchKeyboard;
import com.tormero.drumpad.widget.Slider;

/**
 * One instance listens to the loop toggle (check changes and long press), the pitch keyboard and
 * the five color plates, and tells them apart by comparing view references.
 */
public class TrackSettingDialog implements View.OnClickListener,View.OnLongClickListener, CompoundButton.OnCheckedChangeListener, PitchKeyboard.KeySelectListener{
    /**
     * Used for resources and for the navigation and pad-refresh calls back into the activity.
     */
    private MainActivity activity;
    private Dialog dialog;
    private TextView trackNameLabel;
    private ToggleButton loopButton;
    private Button loadButton;
    private HorizontalScrollView keyboardScroller;
    private PitchKeyboard pitchKeyboard;
    private EffectorGroup effectorGroup;
    private Slider volumeSlider;
    /**
     * The plates map to pad groups 0 to 4 in the order blue, green, purple, red, yellow; onClick
     * and updateStyleButtons both depend on that order.
     */
    private ImageView blueStyleButton,greenStyleButton,purpleStyleButton,
            redStyleButton,yellowStyleButton;

    public TrackSettingDialog(MainActivity activity){
        this.activity = activity;
        dialog = new Dialog(activity, R.style.DialogStyle);
        View layout = View.inflate(activity, R.layout.track_setting,null);
        float scale = activity.getResources().getDisplayMetrics().density;
        // Width is 330 density-independent pixels converted to pixels, e.g. a density of 2.0 gives
        // 660 px; height follows the content.
        int screenWidthPx = (int)(330*scale);
        dialog.addContentView(layout,new ViewGroup.LayoutParams(screenWidthPx, ViewGroup.LayoutParams.WRAP_CONTENT));

        trackNameLabel = (TextView)layout.findViewById(R.id.trackNameLabel);
        loadButton = (Button)layout.findViewById(R.id.trackLoadButton);
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this dialog before the activity shows the track loader; show() has to be
                // called again to reopen it with fresh pad data.
                dialog.dismiss();
                TrackSettingDialog.this.activity.showTrackLoader();
            }
        });
        loopButton = (ToggleButton)layout.findViewById(R.id.sequenceLoopButton);
        loopButton.setOnCheckedChangeListener(this);
        loopButton.setOnLongClickListener(this);
        keyboardScroller = (HorizontalScrollView)layout.findViewById(R.id.pitchKeyboardScroller);
        pitchKeyboard = (PitchKeyboard)layout.findViewById(R.id.pitchKeyboard);
        pitchKeyboard.setCallback(this);
        effectorGroup = (EffectorGroup)layout.findViewById(R.id.effectorGroup);
        effectorGroup.setCallback(new EffectorGroup.EffectSettingListener() {
            @Override
            public void onSettingRequested(int index) {
                // The effect slot index is passed to the activity unchanged after the dialog
                // closes.
                dialog.dismiss();
                TrackSettingDialog.this.activity.showEffectorSetting(index);
            }
        });
        volumeSlider = (Slider)layout.findViewById(R.id.volumeSlider);
        volumeSlider.setSliderListener(new Slider.SliderListener() {
            @Override
            public void onValueChanged(Slider slider, float value) {
                // Volume is written to the pad on every drag change, so the pad follows the slider
                // while dragging; the release callback does nothing.
                SoundEngine.getInstance().selectedPad.setVolume(value);
            }

            @Override
            public void onValueReleased(Slider slider, float value) {

            }
        });
        blueStyleButton = (ImageView)layout.findViewById(R.id.styleButtonBlue);
        blueStyleButton.setOnClickListener(this);
        greenStyleButton = (ImageView)layout.findViewById(R.id.styleButtonGreen);
        greenStyleButton.setOnClickListener(this);
        purpleStyleButton = (ImageView)layout.findViewById(R.id.styleButtonPurple);
        purpleStyleButton.setOnClickListener(this);
        redStyleButton = (ImageView)layout.findViewById(R.id.styleButtonRed);
        redStyleButton.setOnClickListener(this);
        yellowStyleButton = (ImageView)layout.findViewById(R.id.styleButtonYellow);
        yellowStyleButton.setOnClickListener(this);
    }

    public void show(){
        // The pad is looked up on every call, so the dialog reflects the current selection, not
        // the one at construction.
        Pad selected = SoundEngine.getInstance().selectedPad;
        // Only the two source types are handled; for any other value the label, load, loop and
        // keyboard views keep whatever text and visibility the previous show() left.
        switch(selected.source){
            // sound font track
            case Pad.TYPE_SOUNDFONT:
                trackNameLabel.setVisibility(View.VISIBLE);
                loadButton.setVisibility(View.VISIBLE);
                loopButton.setVisibility(View.GONE);
                keyboardScroller.setVisibility(View.VISIBLE);
                // The stored key index selects the keyboard key directly, matching what
                // onKeySelected saves.
                pitchKeyboard.setSelectedKey(selected.note);
                SoundFontVoice voice = selected.fluidVoice;
                // A null kitName means nothing is assigned and shows the not-loaded text; a name
                // whose loaded flag is still false is shown by name but in the same light red
                // warning color.
                if(voice.kitName != null){
                    trackNameLabel.setText(voice.kitName+" / "+voice.fileName);
                    if(voice.loaded) {
                        trackNameLabel.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.grey_text,null));
                    }else{
                        trackNameLabel.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.light_red,null));
                    }
                }else{
                    trackNameLabel.setTextColor(ResourcesCompat.getColor(activity.getResources(),R.color.light_red,null));
                    trackNameLabel.setText(R.string.track_not_loaded);
                }
                break;
            // wav sample track
            case Pad.TYPE_WAV:
                WavVoice wavVoice = selected.wavVoice;
                trackNameLabel.setVisibility(View.VISIBLE);
                loadButton.setVisibility(View.VISIBLE);
                loopButton.setVisibility(View.VISIBLE);
                loopButton.setChecked(selected.choke);
                keyboardScroller.setVisibility(View.GONE);
                // Path-based samples are labeled with their full file path, kit samples with kit
                // and file name, e.g. kit "Rock" and file "kick.wav" give "Rock / kick.wav".
                if(wavVoice.fromPath){
                    if(wavVoice.filePath != null){
                        trackNameLabel.setText(wavVoice.filePath);
                        if(wavVoice.loaded) {
                            trackNameLabel.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.grey_text,null));
                        }else{
                            trackNameLabel.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.light_red,null));
                        }

                    }else{
                        trackNameLabel.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.light_red,null));
                        trackNameLabel.setText(R.string.track_not_loaded);
                    }
                }else {
                    if(wavVoice.kitName != null){
                        trackNameLabel.setText(wavVoice.kitName+" / "+wavVoice.fileName);
                        if(wavVoice.loaded) {
                            trackNameLabel.setTextColor(ResourcesCompat.getColor(activity.getResources(),R.color.grey_text,null));
                        }else{
                            trackNameLabel.setTextColor(ResourcesCompat.getColor(activity.getResources(),R.color.light_red,null));
                        }
                    }else{
                        trackNameLabel.setTextColor(ResourcesCompat.getColor(activity.getResources(),R.color.light_red,null));
                        trackNameLabel.setText(R.string.track_not_loaded);
                    }
                }
                break;
        }
        // Common to both source types: slider, effect indicators and color plates are synced from
        // the pad before the dialog becomes visible.
        volumeSlider.setValue(selected.getVoice().volume);
        effectorGroup.refreshIndicators();
        updateStyleButtons();
        dialog.show();
    }

    /**
     * Exactly one plate gets the selected background for groups 0 to 4; any other group value
     * leaves all five backgrounds as they were.
     */
    private void updateStyleButtons() {
        Pad selected = SoundEngine.getInstance().selectedPad;
        switch (selected.group) {
            case 0:
                blueStyleButton.setBackgroundResource(R.drawable.plate_selected);
                greenStyleButton.setBackgroundResource(R.drawable.plate_normal);
                purpleStyleButton.setBackgroundResource(R.drawable.plate_normal);
                redStyleButton.setBackgroundResource(R.drawable.plate_normal);
                yellowStyleButton.setBackgroundResource(R.drawable.plate_normal);
                break;
            case 1:
                blueStyleButton.setBackgroundResource(R.drawable.plate_normal);
                greenStyleButton.setBackgroundResource(R.drawable.plate_selected);
                purpleStyleButton.setBackgroundResource(R.drawable.plate_normal);
                redStyleButton.setBackgroundResource(R.drawable.plate_normal);
                yellowStyleButton.setBackgroundResource(R.drawable.plate_normal);
                break;
            case 2:
                blueStyleButton.setBackgroundResource(R.drawable.plate_normal);
                greenStyleButton.setBackgroundResource(R.drawable.plate_normal);
                purpleStyleButton.setBackgroundResource(R.drawable.plate_selected);
                redStyleButton.setBackgroundResource(R.drawable.plate_normal);
                yellowStyleButton.setBackgroundResource(R.drawable.plate_normal);
                break;
            case 3:
                blueStyleButton.setBackgroundResource(R.drawable.plate_normal);
                greenStyleButton.setBackgroundResource(R.drawable.plate_normal);
                purpleStyleButton.setBackgroundResource(R.drawable.plate_normal);
                redStyleButton.setBackgroundResource(R.drawable.plate_selected);
                yellowStyleButton.setBackgroundResource(R.drawable.plate_normal);
                break;
            case 4:
                blueStyleButton.setBackgroundResource(R.drawable.plate_normal);
                greenStyleButton.setBackgroundResource(R.drawable.plate_normal);
                purpleStyleButton.setBackgroundResource(R.drawable.plate_normal);
                redStyleButton.setBackgroundResource(R.drawable.plate_normal);
                yellowStyleButton.setBackgroundResource(R.drawable.plate_selected);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Showing a pad sets the toggle to its flag, which changes nothing and resets no pad.
        if(compoundButton == loopButton && SoundEngine.getInstance().selectedPad.choke != checked){
            SoundEngine.getInstance().selectedPad.choke = checked;
            SoundEngine.getInstance().selectedPad.reset();
            activity.refreshPads();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Dismisses for any long-pressed view it is registered on; returning true consumes the
        // press, so releasing it does not also toggle the loop button.
        dialog.dismiss();
        if(view == loopButton){
            activity.showSequenceSetting();
        }
        return true;
    }

    @Override
    public void onKeySelected(final int key) {
        // Captured in a final local so the delayed note off reaches this same voice even if
        // another pad gets selected within the 100 ms.
        final SoundFontVoice voice = SoundEngine.getInstance().selectedPad.fluidVoice;
        // Preview plays key + 48; noteOff must get the same key + 48 to end this note.
        voice.noteOn(key+48,120);
        // The note off is posted, so the UI thread does not wait out the preview.
        pitchKeyboard.postDelayed(new Runnable() {
            @Override
            public void run() {
                voice.noteOff(key+48);
            }
        }, 100);
        // The note is stored as the raw key index without the 48 offset.
        SoundEngine.getInstance().selectedPad.note = key;
    }

    @Override
    public void onClick(View view) {
        // Only the five color plates register this listener; a click from any other view would
        // change no group but still refresh the plates and the pad grid.
        Pad selected = SoundEngine.getInstance().selectedPad;
        if(view == blueStyleButton){
            selected.group = 0;
        }else if(view == greenStyleButton){
            selected.group = 1;
        }else if(view == purpleStyleButton){
            selected.group = 2;
        }else if(view == redStyleButton){
            selected.group = 3;
        }else if(view == yellowStyleButton){
            selected.group = 4;
        }
        updateStyleButtons();
        // Redraws the pad grid so the pad's new group shows outside the dialog too.
        activity.refreshPads();
    }
}
