/*
 * Tempo-synced feedback delay over a circular float buffer. processSample reads the sample
 * delayLength positions behind writeIndex, writes input plus feedback at writeIndex, and adds the
 * read sample scaled by wet to the dry sample. tick advances writeIndex and is called by
 * Effector.process after every sample. delayLength is a whole number of tempo slots, chosen by a
 * mode from 0 to 3.
 */
package audio.effects;

import com.tormero.drumpad.engine.SoundEngine;

import java.util.Arrays;

public class Delay extends Effector {

    /**
     * delayLength is in samples; writeIndex is the slot written on the current sample.
     */
    private int delayLength, writeIndex;
    // Longest delay plus one: mode 0 (16 slots) at the slowest tempo, whose slot is a quarter beat.
    private int bufferLength = 16 * (SoundEngine.SAMPLE_RATE * 60 / SoundEngine.MIN_TEMPO / 4) + 1;
    private float[] buffer = new float[bufferLength];

    private int mode;
    private float wet, feedback;

    public Delay() {
        // Mode 1 starts at 12 slot lengths, with wet at 0.7 and feedback at 0.6.
        setMode(1);
        wet = 0.7f;
        feedback = 0.6f;
    }

    public void setSampleRate(int rate) {
    }

    /**
     * delayLength uses SoundEngine.slotSamples at the moment of the call, so a later tempo change
     * takes effect only when setMode runs again.
     */
    public void setMode(int delaySize) { // Mode 0..3, a higher mode gives a shorter delay.
        this.mode = Math.max(0, Math.min(3, delaySize));
        // Mode 0 gives 16 slot lengths, mode 3 gives 4; the buffer holds mode 0 at MIN_TEMPO.
        this.delayLength = (4 - mode) * SoundEngine.slotSamples * 4;
    }

    public int getMode() {
        return mode;
    }

    public void setWet(float proportion) {
        this.wet = proportion;
    }

    public float getWet() {
        return wet;
    }

    public void setFeedback(float amount) {
        this.feedback = amount;
    }

    public float getFeedback() {
        return feedback;
    }

    @Override
    public void setParamX(float x) {
        // Truncating division: x 0.6 gives 2.4, so mode 2; x 1.0 gives 4, which is clamped to 3,
        // so getParamX then reports 0.75.
        setMode((int) (x / 0.25f));
    }

    @Override
    public float getParamX() {
        return 0.25f * getMode();
    }

    @Override
    public void setParamY(float y) {
        setFeedback(y);
    }

    @Override
    public float getParamY() {
        return getFeedback();
    }

    @Override
    public float processSample(float sample) {
        // Adding bufferLength keeps the index non-negative while delayLength is no larger than
        // bufferLength.
        int index = (writeIndex - delayLength + bufferLength) % bufferLength;
        float element = buffer[index];
        buffer[writeIndex] = element * feedback + sample;
        // Delay does not override setMix, so Effector's mix still blends this result with the dry
        // sample.
        return sample + element * wet;
    }

    @Override
    public void tick() {
        // Without this advance, every sample would write to the same slot.
        writeIndex = (writeIndex + 1) % bufferLength;
    }

    @Override
    public void clear() {
        Arrays.fill(buffer, 0);
    }
}
