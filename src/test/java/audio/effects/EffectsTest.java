/*
 * Feeds the audio effects single samples, mostly an impulse followed by silence, and checks timing
 * and levels. For the delay, this covers bypass, mix, echo distance in slots of
 * SoundEngine.slotSamples, and mode bounds at every tempo. It also checks the parameter mappings
 * of the reverb and filter and the reverb's tail.
 */
package audio.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tormero.drumpad.engine.SoundEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    @Test
    public void anEffectIsAppliedOnlyWhileEnabledAndMixBlendsIt() {
        Delay delay = new Delay();
        // slotSamples is a static field, so the 10 set here also holds for the second Delay below.
        SoundEngine.slotSamples = 10;
        delay.setMode(3);
        delay.setFeedback(0);
        short[] out = new short[41];
        for (int i = 0; i < out.length; i++) {
            out[i] = delay.process(i == 0 ? (short) 10000 : 0);
        }
        // Disabled (the default) is bypass: no echo.
        assertEquals(0, out[40]);

        delay = new Delay();
        delay.setMode(3);
        delay.setFeedback(0);
        delay.setEnabled(true);
        delay.setMix(0.5f);
        for (int i = 0; i < out.length; i++) {
            out[i] = delay.process(i == 0 ? (short) 10000 : 0);
        }
        // Mode 3 is 4 slots of 10 samples; the delay keeps its dry signal, and half mix halves
        // the 0.7 wet echo.
        assertEquals(10000, out[0], 1);
        assertEquals(0, out[39]);
        // 3500 is 10000 × 0.7 × 0.5. The tolerance of 1 allows for rounding to a short.
        assertEquals(3500, out[40], 1);
    }

    @Test
    public void everyDelayModeFitsItsBufferAtEveryTempo() {
        Delay delay = new Delay();
        delay.setEnabled(true);
        // The sweep asserts nothing itself: it fails only if processing throws, for example when a
        // mode's delay outgrows its buffer.
        for (int tempo = SoundEngine.MIN_TEMPO; tempo <= SoundEngine.MAX_TEMPO; tempo++) {
            SoundEngine.getInstance().setTempo(tempo);
            for (float x = 0; x <= 1; x += 0.25f) {
                delay.setParamX(x);
                for (int i = 0; i < 64; i++) {
                    delay.process((short) 1000);
                }
            }
        }
        SoundEngine.getInstance().setTempo(60);
        delay.setParamX(0);
        delay.clear();
        int echoAt = -1;
        for (int i = 0; i <= 16 * 11025 && echoAt < 0; i++) {
            // Sample 0 is skipped because it carries the dry impulse. If no echo comes within the
            // bound, echoAt stays -1 and the assertion fails.
            if (delay.process(i == 0 ? (short) 10000 : 0) != 0 && i > 0) {
                echoAt = i;
            }
        }
        // Mode 0 at 60 BPM: a bar of 16 slots of 11025 samples.
        assertEquals(16 * 11025, echoAt);
        // x 1 would be mode 4, clamped to 3.
        delay.setParamX(1);
        assertEquals(0.75f, delay.getParamX(), 0);
    }

    @Test
    public void parameterMappings() {
        Reverb reverb = new Reverb();
        reverb.setParamX(1);
        // The test applies the 0.7 + x × 0.28 mapping itself, so this holds only if getParamX
        // returns the 1 it was given.
        assertEquals(0.98f, 0.7f + reverb.getParamX() * 0.28f, 0.0001f);
        BiquadFilter filter = new BiquadFilter();
        // Mix 1 is morph 1, the input alone; mix 0 is morph -1, the band-pass alone.
        filter.setMix(1);
        for (int i = 0; i < 10; i++) {
            assertEquals(0.5f, filter.processSample(0.5f), 0.0001f);
        }
        filter.setMix(0);
        filter.setParamX(0.5f);
        assertEquals(0.5f, filter.getParamX(), 0.0001f);
        // With the band-pass alone, the first output for an input of 0.5 differs from it by more
        // than 0.1.
        assertTrue(Math.abs(filter.processSample(0.5f) - 0.5f) > 0.1f);
    }

    @Test
    public void anUndampedReverbKeepsItsTail() {
        Reverb reverb = new Reverb();
        reverb.setParamY(0);
        float tail = 0;
        for (int i = 0; i < 22050; i++) {
            float out = reverb.processSample(i == 0 ? 1 : 0);
            // Only the last 2049 of the 22050 samples count, long after the impulse at sample 0.
            if (i > 20000) {
                tail = Math.max(tail, Math.abs(out));
            }
        }
        assertTrue(tail > 0.0001f);
    }
}
