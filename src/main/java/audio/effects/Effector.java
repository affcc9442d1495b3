/*
 * Base class for per-sample effects, with an enabled flag and a dry/wet mix. process turns a
 * 16-bit sample into a float, blends processSample's result by mix, clamps to -1 to 1 and converts
 * back. After each sample it calls tick, whether the effect is enabled or not.
 */
package audio.effects;

public abstract class Effector {

    /**
     * New effects start disabled, so process returns samples unchanged until setEnabled(true).
     */
    private boolean enabled = false;
    private float mix = 1;

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setMix(final float mix) {
        this.mix = mix;
    }

    public float getMix() {
        return this.mix;
    }

    public abstract void setSampleRate(int rate);

    public abstract float processSample(float sample);

    public abstract void tick();

    public abstract void clear();

    public abstract void setParamX(float x);

    public abstract void setParamY(float y);

    public abstract float getParamX();

    public abstract float getParamY();

    public short process(short sample) {
        // The effect is applied only while it is enabled.
        if (isEnabled()) {
            // Example: 16384 becomes about 0.5; with processSample returning 0.8 and mix 0.5, the
            // blend is 0.65, stored as 21298.
            float s = sample / 32767f;
            s = processSample(s) * mix + s * (1 - mix);
            if (s > 1) s = 1;
            if (s < -1) s = -1;
            sample = (short) (s * 32767f);
            tick();
        } else {
            // tick runs even while disabled, so time-based state such as Delay's write position
            // keeps moving.
            tick();
        }
        return sample;
    }
}
