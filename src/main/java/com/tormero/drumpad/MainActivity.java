/*
 * Wires the shared SoundEngine to the PadLayout: pad touches go to the engine's Pad objects, and
 * the engine's arm, disarm and beat callbacks come back to update the layout. Each dialog is built
 * once in onCreate and shown on demand from long presses, buttons and the source selector's
 * callbacks. The engine plays only between onResume and onPause. Pad states on the layout are -1
 * for no icon, 1 while a loop pad waits for the bar line, 0 once armed and 2 once disarmed.
 */
package com.tormero.drumpad;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.dialogs.AssetLoaderDialog;
import app.dialogs.ExternalLoaderDialog;
import app.dialogs.FxDialog;
import app.dialogs.SequenceDialog;
import app.dialogs.SourceSelectorDialog;
import app.dialogs.TempoDialog;
import app.dialogs.TrackSettingDialog;
import app.storage.ProjectSerializer;
import app.storage.Toaster;

import com.tormero.drumpad.engine.Pad;
import com.tormero.drumpad.engine.SoundEngine;
import com.tormero.drumpad.view.PadLayout;

/**
 * The pad screen: twelve pads on the sound engine, the pad dialogs, tempo, recording and saving.
 * Opened with EXTRA_PROJECT it loads that project (a demo when EXTRA_DEMO is set).
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, Pad.PadListener,
        SoundEngine.EngineListener, PadLayout.PadEventListener, SourceSelectorDialog.Listener, AssetLoaderDialog.Callback {

    public static final String EXTRA_PROJECT = "project";
    public static final String EXTRA_DEMO = "demo";

    private SoundEngine engine;
    private PadLayout padLayout;
    private TextView beatLabel;
    private Button tempoButton;
    private Button recordButton;
    private boolean recording;

    private ProgressDialog loadingDialog;
    private Toaster toaster;
    private ProjectSerializer serializer;
    private TrackSettingDialog trackSettingDialog;
    private SourceSelectorDialog sourceSelectorDialog;
    private AssetLoaderDialog assetLoaderDialog;
    private ExternalLoaderDialog externalLoaderDialog;
    private FxDialog fxDialog;
    private SequenceDialog sequenceDialog;
    private TempoDialog tempoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The engine is a singleton, so its pads and tempo outlive any one pad screen.
        engine = SoundEngine.getInstance();
        // The pads of an earlier pad screen give back their voices before new ones are made.
        if (engine.pads != null) {
            engine.releaseVoices();
        }
        engine.init(this);
        engine.setListener(this);
        // Pad 0 is the selection at start; onPadLongPressed changes it before showing the track
        // settings.
        engine.selectPad(0);

        padLayout = (PadLayout) findViewById(R.id.padLayout);
        padLayout.setCallback(this);
        beatLabel = (TextView) findViewById(R.id.beatLabel);
        tempoButton = (Button) findViewById(R.id.tempoButton);
        tempoButton.setOnClickListener(this);
        recordButton = (Button) findViewById(R.id.recordButton);
        recordButton.setOnClickListener(this);
        findViewById(R.id.saveButton).setOnClickListener(this);
        findViewById(R.id.backButton).setOnClickListener(this);

        loadingDialog = new ProgressDialog(this);
        // Not cancelable, so back or an outside tap cannot close it; only hideLoading does.
        loadingDialog.setCancelable(false);
        toaster = new Toaster(this);
        serializer = new ProjectSerializer(this);
        trackSettingDialog = new TrackSettingDialog(this);
        sourceSelectorDialog = new SourceSelectorDialog(this);
        sourceSelectorDialog.setListener(this);
        assetLoaderDialog = new AssetLoaderDialog(this);
        assetLoaderDialog.setCallback(this);
        externalLoaderDialog = new ExternalLoaderDialog(this);
        fxDialog = new FxDialog(this);
        sequenceDialog = new SequenceDialog(this);
        tempoDialog = new TempoDialog(this);

        // Runs after padLayout is assigned, since updatePad draws on it, and before any project
        // load.
        refreshPads();
        String project = getIntent().getStringExtra(EXTRA_PROJECT);
        if (project != null) {
            // The demo flag defaults to false when the extra is missing.
            serializer.loadProject(project, getIntent().getBooleanExtra(EXTRA_DEMO, false));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SoundEngine.tempo is static, so the label is read again on every resume instead of being
        // kept from onCreate.
        tempoButton.setText(getString(R.string.tempo) + " " + SoundEngine.tempo);
        engine.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping and resetting the voices on pause keeps nothing sounding while the screen is
        // hidden; onResume starts the engine again.
        engine.stop();
        engine.resetVoices();
    }

    public void showLoading(int resId) {
        loadingDialog.setMessage(getString(resId));
        loadingDialog.show();
    }

    public void hideLoading() {
        loadingDialog.dismiss();
        // Re-reads SoundEngine.tempo so the label shows whatever tempo the finished work left in
        // the engine.
        tempoButton.setText(getString(R.string.tempo) + " " + SoundEngine.tempo);
    }

    /**
     * Worked: a loop pad with toggleState 2 gets state 0, as onPadArmed shows; with any other
     * toggleState it gets 2, as onPadDisarmed shows; a pad that is not a loop pad gets -1.
     */
    public void updatePad(Pad pad) {
        padLayout.setPadStyle(pad.index, pad.group);
        // A loop pad shows whether its pattern plays; other pads show no icon.
        padLayout.setPadState(pad.index, pad.choke ? (pad.toggleState == 2 ? 0 : 2) : -1);
    }

    public void refreshPads() {
        // Redraws every pad, so it needs engine.pads to be set.
        for (Pad pad : engine.pads) {
            updatePad(pad);
        }
    }

    public void showTrackLoader() {
        sourceSelectorDialog.show();
    }

    public void showEffectorSetting(int index) {
        fxDialog.showChannel(index);
    }

    public void showSequenceSetting() {
        sequenceDialog.show();
    }

    public void setTempo(int tempo) {
        engine.setTempo(tempo);
        tempoButton.setText(getString(R.string.tempo) + " " + tempo);
    }

    @Override
    public void onPadPressed(int padIndex) {
        // The layout's pad index is the index into engine.pads.
        Pad pad = engine.pads[padIndex];
        if (pad.choke) {
            // A loop pad is armed or disarmed on the next bar line.
            pad.toggleState = 1;
            padLayout.setPadState(padIndex, 1);
        } else {
            pad.trigger();
        }
        // Called for both kinds of pad, so the layout gives its press feedback whether the pad
        // sounds now or waits for the bar line.
        padLayout.triggerPad(padIndex);
    }

    @Override
    public void onPadReleased(int padIndex) {
        // Every pad gets the release, loop pad or not.
        engine.pads[padIndex].release();
    }

    @Override
    public void onPadLongPressed(int padIndex) {
        engine.selectPad(padIndex);
        trackSettingDialog.show();
    }

    @Override
    public void onPadArmed(final int index) {
        // The views are touched only through runOnUiThread, so the engine may call this from any
        // thread; the same holds for onPadDisarmed and onBeat.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                padLayout.setPadState(index, 0);
            }
        });
    }

    @Override
    public void onPadDisarmed(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                padLayout.setPadState(index, 2);
            }
        });
    }

    @Override
    public void onBeat(final int beat) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The engine's beat counts from zero, so beat 0 shows as "1".
                beatLabel.setText(String.valueOf(beat + 1));
            }
        });
    }

    @Override
    public void onSoundPackSelected() {
        assetLoaderDialog.show();
    }

    @Override
    public void onExternalSelected() {
        externalLoaderDialog.show();
    }

    @Override
    public void onFinished() {
        // The Store opens on top and this screen is not finished, so it stays in the back stack.
        startActivity(new Intent(this, StoreActivity.class));
    }

    @Override
    public void onBackPressed() {
        // DocumentActivity finishes itself when it opens this screen, so back starts a new home
        // screen and then finishes this one.
        startActivity(new Intent(this, DocumentActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        // Back and save are matched by view id, tempo and record by the button references kept in
        // fields.
        if (view.getId() == R.id.backButton) {
            onBackPressed();
        } else if (view == tempoButton) {
            tempoDialog.show();
        } else if (view == recordButton) {
            // The flag flips after each press: the first press starts recording, the second saves
            // it and restores the button text.
            if (recording) {
                engine.recorder.saveRecording(this);
                recordButton.setText(R.string.record);
            } else {
                engine.recorder.startRecording();
                recordButton.setText(R.string.stop_record);
            }
            recording = !recording;
        } else if (view.getId() == R.id.saveButton) {
            askProjectName();
        }
    }

    private void askProjectName() {
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.save_project)
                .setView(input)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed first: "  " saves nothing, and " Beat " is saved as "Beat".
                        String name = input.getText().toString().trim();
                        // An empty name saves nothing.
                        if (!name.equals("")) {
                            serializer.saveProject(name);
                            toaster.showShort(R.string.project_saved);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }
}
