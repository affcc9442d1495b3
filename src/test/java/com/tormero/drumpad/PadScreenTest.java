/*
 * Drives the pad screen under Robolectric as a user would: taps and long presses on PadLayout
 * children, clicks in the latest dialog, and drags on views given a size by drawing them. It then
 * checks the SoundEngine state, the files written and the audio that reaches PacedAudioTrack.
 * Playback is judged by peaks: takePeak clears the loudest sample, and waitUntil polls until a
 * later write is loud enough.
 */
package com.tormero.drumpad;

import static com.tormero.drumpad.TestSupport.touch;
import static com.tormero.drumpad.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import app.storage.StoragePaths;

import com.tormero.drumpad.engine.Pad;
import com.tormero.drumpad.engine.SoundEngine;
import com.tormero.drumpad.view.FXView;
import com.tormero.drumpad.view.PadLayout;
import com.tormero.drumpad.view.SequenceView;
import com.tormero.drumpad.widget.Slider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class PadScreenTest {

    /**
     * Set by open and replaced when a test reopens the screen; the After method tears down
     * whichever one is current.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private SoundEngine engine;

    @Before
    public void openHome() {
        // The home screen sets the paths and installs the bundled pack with its demo.
        Robolectric.buildActivity(DocumentActivity.class).setup();
    }

    @After
    public void closePadScreen() {
        // Null when the pad screen was never built, for example if setup threw.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void open(String project) throws Exception {
        // EXTRA_DEMO is always true here, so named projects come from the demo folder. A null
        // project builds the activity with no project intent at all.
        Intent intent = new Intent().putExtra(MainActivity.EXTRA_PROJECT, project).putExtra(MainActivity.EXTRA_DEMO, true);
        controller = Robolectric.buildActivity(MainActivity.class, project == null ? null : intent).setup();
        main = controller.get();
        engine = SoundEngine.getInstance();
        if (project != null) {
            // Without a project nothing loads, so only a named project waits, on pad 3's sample.
            waitUntil(() -> engine.pads[3].wavVoice.loaded);
        }
    }

    private View pad(int index) {
        // PadLayout children are in the same order as engine.pads, and the tests rely on that.
        return ((PadLayout) main.findViewById(R.id.padLayout)).getChildAt(index);
    }

    private static View inDialog(int id) {
        // Only the most recently shown dialog is searched, so look views up before another dialog
        // opens.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static void drawAt(View view, int width, int height) {
        // Measuring and laying out at an exact size fixes the dimensions the view maps touch
        // coordinates against.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
    }

    private static void touchAt(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theDemoOpensWithItsSoundsAndATapSoundsThePad() throws Exception {
        open("Demo Beat");
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        assertEquals(100, SoundEngine.tempo);
        assertEquals(main.getString(R.string.tempo) + " 100", ((Button) main.findViewById(R.id.tempoButton)).getText().toString());
        assertEquals("kick.raw", engine.pads[0].wavVoice.fileName);
        PacedAudioTrack.takePeak();
        Thread.sleep(200);
        // Nothing plays before the tap but the loop pad, which waits to be armed.
        assertEquals(0, PacedAudioTrack.takePeak());

        touch(pad(0), MotionEvent.ACTION_DOWN);
        // waitUntil calls takePeak repeatedly, so any write louder than 3000 after the tap ends
        // the wait.
        waitUntil(() -> PacedAudioTrack.takePeak() > 3000);
        touch(pad(0), MotionEvent.ACTION_UP);

        // A touch that a parent takes over ends in a cancel, which releases the pad as well.
        final boolean[] released = new boolean[1];
        ((PadLayout) main.findViewById(R.id.padLayout)).setCallback(new PadLayout.PadEventListener() {
            @Override
            public void onPadPressed(int padIndex) {
            }

            @Override
            public void onPadReleased(int padIndex) {
                released[0] = padIndex == 1;
            }

            @Override
            public void onPadLongPressed(int padIndex) {
            }
        });
        touch(pad(1), MotionEvent.ACTION_DOWN);
        touch(pad(1), MotionEvent.ACTION_CANCEL);
        assertTrue(released[0]);
    }

    @Test
    public void longPressOpensTheTrackSettingsOfThatPad() throws Exception {
        open("Demo Beat");
        pad(4).performLongClick();
        assertEquals(engine.pads[4], engine.selectedPad);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        inDialog(R.id.styleButtonRed).performClick();
        // The red style button puts the pad in group 3.
        assertEquals(3, engine.pads[4].group);
        ((ToggleButton) inDialog(R.id.sequenceLoopButton)).setChecked(true);
        // The loop toggle acts through its change listener, so setChecked alone sets choke.
        assertTrue(engine.pads[4].choke);
    }

    @Test
    public void aSampleLoadsFromTheBundledPack() throws Exception {
        open(null);
        pad(5).performLongClick();
        inDialog(R.id.trackLoadButton).performClick();
        inDialog(R.id.soundPackButton).performClick();
        ListView assets = (ListView) inDialog(R.id.assetList);
        // The bundled Starter Kit shows three samples, and position 1 is snare.raw.
        assertEquals(3, assets.getAdapter().getCount());
        assets.performItemClick(null, 1, 1);
        // A row is built from the adapter to read the label the user sees at position 1.
        View row = assets.getAdapter().getView(1, null, assets);
        assertEquals("snare.raw", ((android.widget.TextView) row.findViewById(R.id.itemLabel)).getText().toString());

        Pad pad = engine.pads[5];
        assertEquals(Pad.TYPE_WAV, pad.source);
        assertEquals("Starter Kit", pad.wavVoice.kitName);
        assertEquals("snare.raw", pad.wavVoice.fileName);
    }

    @Test
    public void anExternalWavLoads() throws Exception {
        open(null);
        File wav = new File(StoragePaths.externalDir, "beep.wav");
        FileOutputStream out = new FileOutputStream(wav);
        // The loader accepts a header of 44 zero bytes and plays the data that follows it.
        out.write(new byte[44]);
        byte[] samples = new byte[4000];
        for (int i = 0; i < samples.length; i += 2) {
            // The samples are little-endian 16-bit with only each high byte set. Every 40 bytes
            // give 10 samples of 0x4000 (16384) and then 10 of 0xC000 (-16384), which clears the
            // 10000 checked below.
            samples[i + 1] = (byte) (i % 40 < 20 ? 0x40 : 0xC0);
        }
        out.write(samples);
        out.close();

        pad(6).performLongClick();
        inDialog(R.id.trackLoadButton).performClick();
        inDialog(R.id.externalButton).performClick();
        ListView files = (ListView) inDialog(R.id.assetList);
        int position = -1;
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            // The list holds File items; position stays -1 if beep.wav is not listed.
            if (files.getAdapter().getItem(i).equals(wav)) {
                position = i;
            }
        }
        files.performItemClick(null, position, position);

        assertTrue(engine.pads[6].wavVoice.loaded);
        assertEquals(wav.getAbsolutePath(), engine.pads[6].wavVoice.filePath);
        PacedAudioTrack.takePeak();
        touch(pad(6), MotionEvent.ACTION_DOWN);
        waitUntil(() -> PacedAudioTrack.takePeak() > 10000);
    }

    @Test
    public void theEffectDialogSetsTheVoicesEffect() throws Exception {
        open("Demo Beat");
        pad(0).performLongClick();
        ViewGroup rows = (ViewGroup) inDialog(R.id.effectorGroup);
        // A row toggles its effect on.
        rows.getChildAt(0).performClick();
        assertTrue(engine.pads[0].getVoice().effects[0].isEnabled());

        // The row's setting button opens the effect's pad dialog, which then becomes the latest
        // dialog.
        rows.getChildAt(0).findViewById(R.id.effectSetting).performClick();
        FXView fxView = (FXView) inDialog(R.id.fxView);
        // The view is 330 px square, so (15, 315) lies near its bottom-left corner.
        drawAt(fxView, 330, 330);
        touchAt(fxView, MotionEvent.ACTION_DOWN, 15, 315);
        // The left edge is delay mode 0, the bottom edge feedback 1.
        assertEquals(0f, engine.pads[0].getVoice().effects[0].getParamX(), 0.001f);
        assertEquals(1f, engine.pads[0].getVoice().effects[0].getParamY(), 0.001f);
    }

    @Test
    public void aLoopPadArmsOnTheBarAndItsStepsPlayIt() throws Exception {
        open("Demo Beat");
        pad(7).performLongClick();
        ((ToggleButton) inDialog(R.id.sequenceLoopButton)).setChecked(true);
        // A long press on the loop toggle opens the step editor for this pad.
        inDialog(R.id.sequenceLoopButton).performLongClick();
        SequenceView steps = (SequenceView) inDialog(R.id.sequenceView);
        ((ToggleButton) steps.getChildAt(0)).setChecked(true);
        ((ToggleButton) steps.getChildAt(8)).setChecked(true);
        // Toggles 0 and 8 set steps 0 and 8 only; step 1 stays off.
        assertTrue(engine.pads[7].steps[0] && engine.pads[7].steps[8] && !engine.pads[7].steps[1]);

        // The loop pad 3 of the demo plays its hat once armed; pad 7 has no sound loaded.
        PacedAudioTrack.takePeak();
        touch(pad(3), MotionEvent.ACTION_DOWN);
        // toggleState 1 is armed and waiting, 2 is playing once the bar arrives, and a second tap
        // brings it back to 0.
        assertEquals(1, engine.pads[3].toggleState);
        waitUntil(() -> engine.pads[3].toggleState == 2);
        waitUntil(() -> PacedAudioTrack.takePeak() > 1000);
        touch(pad(3), MotionEvent.ACTION_DOWN);
        waitUntil(() -> engine.pads[3].toggleState == 0);
    }

    @Test
    public void theTempoDialogSetsTempoAndSlotLength() throws Exception {
        open(null);
        Button tempoButton = main.findViewById(R.id.tempoButton);
        tempoButton.performClick();
        Slider tempo = (Slider) inDialog(R.id.tempoSlider);
        drawAt(tempo, 48, 400);
        // The knob is 40 px tall; at 120 BPM (value 0.43) its top is near y 206.
        touchAt(tempo, MotionEvent.ACTION_DOWN, 24, 220);
        // Dragging the knob to y 14, at the top of the 400 px track, sets the highest value, which
        // reads as 200 BPM.
        touchAt(tempo, MotionEvent.ACTION_MOVE, 24, 14);
        touchAt(tempo, MotionEvent.ACTION_UP, 24, 14);

        assertEquals(200, SoundEngine.tempo);
        // 3307 is 11025 × 60 / 200 = 3307.5 truncated, in line with the 11025 samples a slot holds
        // at 60 BPM in EffectsTest.
        assertEquals(3307, SoundEngine.slotSamples);
        assertTrue(tempoButton.getText().toString().endsWith("200"));
    }

    private void save(String name) {
        main.findViewById(R.id.saveButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        findEdit(dialog).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work the confirm queued on it run before the caller
        // checks files.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText findEdit(Dialog dialog) {
        return findEdit(dialog.getWindow().getDecorView());
    }

    private static EditText findEdit(View view) {
        // The search is depth first, and the first EditText in child order wins. A result of null
        // means the tree has none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aSavedProjectLoadsBackItsPadsAndAnEmptyNameSavesNothing() throws Exception {
        open("Demo Beat");
        engine.pads[2].group = 4;
        engine.pads[2].steps[5] = true;
        engine.pads[2].getVoice().effects[2].setEnabled(true);
        engine.pads[2].getVoice().effects[2].setParamX(0.25f);
        SoundEngine.masterVolume = 1.5f;
        // An empty name writes nothing: the project folder stays empty, since nothing else saved
        // into it in this test.
        save("");
        assertEquals(0, new File(StoragePaths.projectDir).list().length);
        save("Mine");
        assertTrue(new File(StoragePaths.projectDir + "Mine.mpd").exists());
        controller.pause().stop().destroy();

        // Reopened without EXTRA_DEMO, so Mine is read from the project folder where it was saved.
        Intent intent = new Intent().putExtra(MainActivity.EXTRA_PROJECT, "Mine");
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        engine = SoundEngine.getInstance();
        waitUntil(() -> engine.pads[2].wavVoice.loaded);
        Pad pad = engine.pads[2];
        assertEquals("hat.raw", pad.wavVoice.fileName);
        assertEquals(4, pad.group);
        assertTrue(pad.steps[5]);
        // Pad 3's loop flag comes from the demo and must survive the save untouched.
        assertTrue(engine.pads[3].choke);
        assertTrue(pad.getVoice().effects[2].isEnabled());
        assertEquals(0.25f, pad.getVoice().effects[2].getParamX(), 0.001f);
        assertEquals(1.5f, SoundEngine.masterVolume, 0.001f);
    }

    @Test
    public void aRecordingIsSavedAsAnMp3OfItsLength() throws Exception {
        open("Demo Beat");
        Button record = main.findViewById(R.id.recordButton);
        record.performClick();
        touch(pad(0), MotionEvent.ACTION_DOWN);
        Thread.sleep(1500);
        record.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        findEdit(dialog).setText("take one");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        File pcm = new File(StoragePaths.cacheDir + "temp.pcm");
        File mp3 = new File(StoragePaths.recordingDir + "take one.mp3");
        // There are 4 bytes per sample frame at 44100 frames a second, so 264600 bytes would be
        // 1.5 s.
        double seconds = pcm.length() / 4.0 / 44100;
        assertTrue(seconds > 1);
        // The mp3 counts as ready once it has data and the latest dialog has closed.
        waitUntil(() -> mp3.length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        // The two durations must agree within 0.15 s, which is under 6 frames of 1152 samples.
        assertEquals(seconds, mp3Seconds(mp3), 0.15);
    }

    /** The length of an MPEG-1 Layer III file: its frames, found by their headers, times 1152 samples. */
    private static double mp3Seconds(File file) throws Exception {
        int[] bitrates = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        byte[] data = new byte[(int) file.length()];
        RandomAccessFile in = new RandomAccessFile(file, "r");
        in.readFully(data);
        in.close();
        int frames = 0;
        int i = 0;
        while (i + 4 <= data.length) {
            // A frame header starts with 0xFF and then 0xFA or 0xFB: the sync bits, MPEG-1 and
            // Layer III, with the mask ignoring the protection bit.
            if ((data[i] & 0xFF) == 0xFF && (data[i + 1] & 0xFE) == 0xFA) {
                int bitrate = bitrates[(data[i + 2] & 0xF0) >> 4];
                int padding = (data[i + 2] & 0x02) >> 1;
                // The sample rate field must be 0, which means 44100 Hz for MPEG-1. The frame
                // sizes and the 1152-sample frame time below assume that rate.
                assertEquals("44100 Hz", 0, (data[i + 2] & 0x0C) >> 2);
                frames++;
                // The scan jumps a whole frame, so bytes inside a frame are not scanned. For
                // example, 144 × 128 × 1000 / 44100 = 417 bytes at 128 kbps, plus 1 when the
                // padding bit is set.
                i += 144 * bitrate * 1000 / 44100 + padding;
            } else {
                i++;
            }
        }
        // For example, 38 frames give 38 × 1152 / 44100 ≈ 0.99 s.
        return frames * 1152 / 44100.0;
    }
}
