/*
 * Band filter effect built from a second-order all-pass stage. Its two output history values and
 * cached trig terms persist between samples. ParamX, paramY and mix take normalized 0 to 1 values
 * and map them onto frequency, bandwidth and morph. processSample recomputes coefficients only
 * when frequency or bandwidth changed, then blends the dry sample with the bandPass term according
 * to morph. tick, clear and setSampleRate are empty, so the history is never reset.
 */
package audio.effects;

import com.tormero.drumpad.engine.SoundEngine;

public class BiquadFilter extends Effector {

    /**
     * Limits for the linear maps from normalized 0 to 1 values to stored values; getters invert
     * the same maps.
     */
    private static final float MIN_FREQUENCY = 12.0f;
    private static final float MAX_FREQUENCY = 20000.0f;
    private static final float MIN_BANDWIDTH = 0.0f;
    private static final float MAX_BANDWIDTH = 20000.0f;
    private static final float MIN_MORPH = -1;
    private static final float MAX_MORPH = 1;

    /**
     * Output history for the recursion: lastOutput is one sample back, secondLastOutput two
     * samples back.
     */
    private float secondLastOutput = 0;
    private float lastOutput = 0;

    private float frequency = 1000.0f;
    private float bandwidth = 125.0f;
    private float morph = 0.5f;

    /**
     * Values the current cosTerm and tanTerm were computed for; initialized from the defaults so
     * the first sample needs no recompute.
     */
    private float appliedFrequency = frequency;
    private float appliedBandwidth = bandwidth;
    private float cosTerm = (float) Math.cos(2 * Math.PI * appliedFrequency / SoundEngine.SAMPLE_RATE);
    private float tanTerm = (float) Math.tan(Math.PI * appliedBandwidth / SoundEngine.SAMPLE_RATE);

    @Override
    public void setSampleRate(final int rate) {

    }

    public void setFrequency(final float frequency) {
        // Example: 0.5 maps to 12 + 0.5 * 19988 = 10006 Hz; 0 gives 12 Hz and 1 gives 20000 Hz.
        this.frequency = MIN_FREQUENCY + frequency * (MAX_FREQUENCY - MIN_FREQUENCY);
    }

    public float getFrequency() {
        return (frequency - MIN_FREQUENCY) / (MAX_FREQUENCY - MIN_FREQUENCY);
    }

    public void setBandwidth(final float bandwidth) {
        // With MIN_BANDWIDTH 0, the input scales straight to hertz: 0.1 gives 2000 Hz.
        this.bandwidth = MIN_BANDWIDTH + bandwidth * (MAX_BANDWIDTH - MIN_BANDWIDTH);
    }

    public float getBandwidth() {
        return (bandwidth - MIN_BANDWIDTH) / (MAX_BANDWIDTH - MIN_BANDWIDTH);
    }

    public void setMorph(final float morph) {
        // 0 maps to -1 and 1 to 1, so the default field value of 0.5 is not a normalized
        // setting.
        this.morph = MIN_MORPH + morph * (MAX_MORPH - MIN_MORPH);
    }

    public float getMorph() {
        return (morph - MIN_MORPH) / (MAX_MORPH - MIN_MORPH);
    }

    @Override
    public void setParamX(final float x) {
        setFrequency(x);
    }

    @Override
    public float getParamX() {
        return getFrequency();
    }

    @Override
    public void setParamY(final float y) {
        setBandwidth(y);
    }

    @Override
    public float getParamY() {
        return getBandwidth();
    }

    @Override
    public void setMix(final float mix) {
        setMorph(mix);
    }

    @Override
    public float getMix() {
        return getMorph();
    }

    @Override
    public float processSample(final float sample) {
        // Optimization so the trigs do not have to be computed more than once each time
        // parameters change instead each sample cycle.
        if (bandwidth != appliedBandwidth || frequency != appliedFrequency) {
            appliedFrequency = frequency;
            appliedBandwidth = bandwidth;
            cosTerm = (float) Math.cos(2 * Math.PI * appliedFrequency / SoundEngine.SAMPLE_RATE);
            tanTerm = (float) Math.tan(Math.PI * appliedBandwidth / SoundEngine.SAMPLE_RATE);
        }
        // c is the all-pass coefficient from the bandwidth term; a bandwidth of 0 gives tanTerm 0
        // and c 1.
        final float c = (1 - tanTerm) / (1 + tanTerm);

        float output = (1 + c) * cosTerm * lastOutput + sample - c * secondLastOutput;
        final float bandPass = c * output - (1 + c) * cosTerm * lastOutput + secondLastOutput;

        // Tracing morph: -1 gives bandPass alone, 1 gives the dry sample, 0 gives their average;
        // normalized mix 0, 1 and 0.5 give these three cases.
        final float filtered = ((sample - bandPass) * morph + (bandPass + sample)) * 0.5f;

        secondLastOutput = lastOutput;
        lastOutput = output;

        return filtered;
    }

    @Override
    public void tick() {

    }

    @Override
    public void clear() {

    }
}
