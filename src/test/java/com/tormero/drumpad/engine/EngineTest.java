/*
 * Tests the sound engine's pads by rendering their output into buffers and measuring the loudest
 * sample, and once through the running engine's audio track. Pads come from the SoundEngine
 * singleton, which setUp initialises after the storage paths exist. Each sound is placed under the
 * sound library directory before a pad loads it, and loop pads are driven by calling onStep with a
 * step index.
 */
package com.tormero.drumpad.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.storage.StoragePaths;

import com.tormero.drumpad.PacedAudioTrack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    private SoundEngine engine;

    @Before
    public void setUp() {
        StoragePaths.initPaths(RuntimeEnvironment.getApplication());
        engine = SoundEngine.getInstance();
        engine.init(null);
    }

    /**
     * Renders the pad into buffers of 1024 frames, two shorts each, and returns the largest
     * absolute sample; 0 means all of them were silent.
     */
    private static int peak(Pad pad, int buffers) {
        int peak = 0;
        for (int b = 0; b < buffers; b++) {
            short[] mix = new short[2 * 1024];
            pad.render(mix, 1024);
            for (short sample : mix) {
                peak = Math.max(peak, Math.abs(sample));
            }
        }
        return peak;
    }

    @Test
    public void aSoundFontPadSoundsWhenTriggeredAndStopsOnReset() throws Exception {
        File kit = new File(StoragePaths.soundLibraryDir + "GM");
        kit.mkdirs();
        // Requires this SoundFont on the host machine. It is copied into a kit folder so loadFont
        // can find it by kit and file name.
        Files.copy(Paths.get("/usr/share/sounds/sf2/TimGM6mb.sf2"), new File(kit, "TimGM6mb.sf2").toPath());
        Pad pad = engine.pads[0];
        assertTrue(pad.loadFont("GM", "TimGM6mb.sf2"));
        assertEquals(0, peak(pad, 2));

        // Triggered, it sounds in the engine's mix.
        PacedAudioTrack.takePeak();
        engine.start();
        pad.trigger();
        long end = System.currentTimeMillis() + 5000;
        while (PacedAudioTrack.takePeak() < 1000) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        engine.stop();
        pad.release();
        engine.resetVoices();
        assertEquals(0, peak(pad, 4));

        // A second font swaps the first on the same synth.
        assertTrue(pad.loadFont("GM", "TimGM6mb.sf2"));
        pad.trigger();
        assertTrue(peak(pad, 8) > 1000);

        // Armed as a loop pad, its active steps play the font too.
        engine.resetVoices();
        peak(pad, 16);
        pad.choke = true;
        pad.steps[0] = true;
        pad.toggleState = 1;
        // Step 0 is both the bar line that arms the pad and an active step, so this one call arms
        // it and starts the font.
        pad.onStep(0);
        assertTrue(peak(pad, 8) > 1000);
    }

    @Test
    public void aPadWithoutASoundIsSilentAndAMissingFontDoesNotLoad() {
        Pad pad = engine.pads[1];
        pad.trigger();
        pad.release();
        assertEquals(0, peak(pad, 2));
        assertFalse(pad.loadFont("GM", "missing.sf2"));
        assertFalse(pad.fluidVoice.loaded);
    }

    @Test
    public void aLoopPadArmsOnlyOnTheBarLineAndItsStepsRestartItsSample() throws Exception {
        File kit = new File(StoragePaths.soundLibraryDir + "Kit");
        kit.mkdirs();
        // 100 16-bit samples with high byte 0x30, which read little-endian as 0x3000 (12288). The
        // later check for a peak above 0x2000 (8192) holds only if the pad reads them that way.
        FileOutputStream out = new FileOutputStream(new File(kit, "tick.raw"));
        byte[] tick = new byte[200];
        for (int i = 1; i < tick.length; i += 2) {
            tick[i] = 0x30;
        }
        out.write(tick);
        out.close();
        final int[] armed = {0, 0};
        engine.init(new Pad.PadListener() {
            @Override
            public void onPadArmed(int index) {
                armed[0]++;
            }

            @Override
            public void onPadDisarmed(int index) {
                armed[1]++;
            }
        });
        Pad pad = engine.pads[2];
        assertTrue(pad.loadSample("Kit", "tick.raw"));
        pad.choke = true;
        pad.steps[4] = true;
        pad.toggleState = 1;

        // Step 4 is active, but the pad is still waiting to arm, so nothing sounds and the state
        // stays 1. Step 0 then moves it to 2 and calls onPadArmed once.
        pad.onStep(4);
        assertEquals(0, peak(pad, 1));
        assertEquals(1, pad.toggleState);
        pad.onStep(0);
        assertEquals(2, pad.toggleState);
        assertEquals(1, armed[0]);
        assertEquals(0, peak(pad, 1));
        pad.onStep(4);
        assertTrue(peak(pad, 1) > 0x2000);

        // Set to 1 again on an armed pad, the next bar line disarms it instead: the state becomes
        // 0, onPadDisarmed runs once and step 4 stays silent.
        pad.toggleState = 1;
        pad.onStep(0);
        assertEquals(0, pad.toggleState);
        assertEquals(1, armed[1]);
        pad.onStep(4);
        assertEquals(0, peak(pad, 1));
    }
}
