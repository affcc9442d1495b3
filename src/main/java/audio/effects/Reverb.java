/*
 * Reverb built from eight parallel comb filters and four all-pass filters in series, each a
 * fixed-length circular buffer. processSample scales the input by inputGain, sums the comb outputs
 * and passes the sum through the all-pass chain. updateCombs recomputes comb feedback, damping and
 * input gain whenever room size, damping, width or freeze changes. When freeze reaches the
 * threshold, combs recirculate with feedback 1, no new input is taken, and clear keeps the
 * buffers. The effect never overrides tick; buffer positions move inside each filter's process
 * call.
 */
package audio.effects;

import java.util.Arrays;

public class Reverb extends Effector {

    private static final float FREEZE_THRESHOLD = 0.5f;

    private static final int COMB_COUNT = 8;
    private static final int ALLPASS_COUNT = 4;
    /**
     * Buffer lengths in samples; setSampleRate is empty, so they do not change with the sample
     * rate.
     */
    private static final int[] COMB_TUNINGS = {1116, 1188, 1277, 1356, 1422, 1491, 1557, 1617};
    private static final int[] ALLPASS_TUNINGS = {556, 441, 341, 225};

    private float roomSize, damping, width, freeze, inputGain;
    private AllPassFilter[] allPasses = new AllPassFilter[ALLPASS_COUNT];
    private CombFilter[] combs = new CombFilter[COMB_COUNT];

    public Reverb() {
        for (int i = 0; i < ALLPASS_COUNT; i++) {
            final AllPassFilter filter = new Reverb.AllPassFilter();
            filter.setBuffer(new float[ALLPASS_TUNINGS[i]]);
            allPasses[i] = filter;
        }
        for (int i = 0; i < COMB_COUNT; i++) {
            final CombFilter comb = new Reverb.CombFilter();
            comb.setBuffer(new float[COMB_TUNINGS[i]]);
            combs[i] = comb;
        }
        // Buffers must exist before these setters, because each one calls updateCombs, which
        // dereferences every comb.
        setWidth(1.0f);
        setDamping(0.7f);
        setRoomSize(0.7f);
        // Sets Effector's mix, so 45% of the output is the reverb and 55% the dry sample.
        setMix(0.45f);
        clear();
    }

    @Override
    public float processSample(final float inputSample) {
        float output = 0;
        // inputGain is 0.04 normally and 0 when frozen, so a frozen reverb takes no new input.
        final float input = inputSample * inputGain;
        for (int i = 0; i < COMB_COUNT; i++) {
            output += combs[i].process(input);
        }
        for (int i = 0; i < ALLPASS_COUNT; i++) {
            output = allPasses[i].process(output);
        }
        return output;
    }

    @Override
    public void tick() {
    }

    @Override
    public void clear() {
        // While frozen, clear leaves the buffers intact so the held tail keeps sounding.
        if (!(freeze >= FREEZE_THRESHOLD)) {
            for (int i = 0; i < COMB_COUNT; i++) {
                combs[i].clear();
            }
            for (int i = 0; i < ALLPASS_COUNT; i++) {
                allPasses[i].clear();
            }
        }
    }

    @Override
    public void setSampleRate(final int rate) {
    }

    @Override
    public void setParamX(final float x) {
        setRoomSize(x);
    }

    @Override
    public float getParamX() {
        return getRoomSize();
    }

    @Override
    public void setParamY(final float y) {
        setDamping(y);
    }

    @Override
    public float getParamY() {
        return getDamping();
    }

    private void updateCombs() {
        float feedback, dampness;
        // Freeze gives feedback 1 and damping 0, so comb contents recirculate without decay.
        if (freeze >= FREEZE_THRESHOLD) {
            feedback = 1.0f;
            dampness = 0.0f;
            inputGain = 0.0f;
        } else {
            feedback = roomSize;
            dampness = damping;
            inputGain = 0.04f;
        }
        for (int i = 0; i < COMB_COUNT; i++) {
            combs[i].feedback = feedback;
            combs[i].setDamp(dampness);
        }
    }

    public void setRoomSize(final float value) {
        // Maps 0 to 1 onto comb feedback 0.7 to 0.98; e.g. 0.5 gives 0.84, and getRoomSize inverts
        // this.
        roomSize = 0.7f + (value * 0.28f);
        updateCombs();
    }

    public float getRoomSize() {
        return (roomSize - 0.7f) / 0.28f;
    }

    public void setDamping(final float value) {
        damping = value;
        updateCombs();
    }

    public float getDamping() {
        return damping;
    }

    public void setWidth(final float width) {
        this.width = width;
        updateCombs();
    }

    public float getWidth() {
        return width;
    }

    public void setFreeze(final float freeze) {
        this.freeze = freeze;
        updateCombs();
    }

    /**
     * Reports 1 or 0 by the threshold, not the stored freeze value.
     */
    public float isFreeze() {
        return freeze >= FREEZE_THRESHOLD ? 1.0f : 0.0f;
    }

    private class CombFilter {
        float feedback;
        float filterStore;
        float damp;
        float dampInverse;
        float[] buffer;
        int bufferSize;
        int bufferIndex;

        float process(final float inputSample) {
            // The buffered sample is read before the slot is overwritten, so each comb delays by
            // its full buffer length.
            final float output = buffer[bufferIndex];
            // One-pole lowpass inside the loop; damp 0 passes the output through undamped.
            filterStore = dampInverse * output + damp * filterStore;
            buffer[bufferIndex] = filterStore * feedback + inputSample;
            if (++bufferIndex >= bufferSize) {
                bufferIndex = 0;
            }
            return output;
        }

        void setBuffer(final float[] buffer) {
            this.buffer = buffer;
            this.bufferSize = buffer.length;
        }

        void setDamp(final float val) {
            damp = val;
            dampInverse = 1 - val;
        }

        void clear() {
            Arrays.fill(buffer, 0);
        }
    }

    private class AllPassFilter {
        float[] buffer;
        int bufferSize;
        int bufferIndex;
        /**
         * Fixed coefficient; nothing in the reverb changes it.
         */
        float feedback = 0.5f;

        float process(final float inputSample) {
            final float bufferedSample = buffer[bufferIndex];
            // The output is the buffered sample minus the input, while the input plus half the
            // buffered sample is written back.
            final float output = -inputSample + bufferedSample;
            buffer[bufferIndex] = inputSample + (bufferedSample * feedback);
            if (++bufferIndex >= bufferSize) {
                bufferIndex = 0;
            }
            return output;
        }

        void setBuffer(final float[] buffer) {
            this.buffer = buffer;
            this.bufferSize = buffer.length;
        }

        void clear() {
            Arrays.fill(buffer, 0);
        }
    }
}
