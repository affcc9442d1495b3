package com.tormero.drumpad;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Test host: an AudioTrack whose short writes take as long as the audio lasts, as a device's do,
 * and that keep the loudest sample written since the last takePeak().
 */
@Implements(AudioTrack.class)
public class PacedAudioTrack extends ShadowAudioTrack {

    private static int peak;

    /**
     * Returns the loudest sample since the last call and starts a new count at 0.
     */
    public static synchronized int takePeak() {
        int value = peak;
        peak = 0;
        return value;
    }

    @Implementation
    protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
        // Writes come from the audio thread while the test thread calls takePeak.
        synchronized (PacedAudioTrack.class) {
            for (int i = offset; i < offset + size; i++) {
                peak = Math.max(peak, Math.abs(data[i]));
            }
        }
        try {
            // Two shorts per stereo frame at 44100 Hz: a write of 4410 shorts sleeps 50 ms.
            Thread.sleep(size * 1000L / 2 / 44100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Every write reports itself complete.
        return size;
    }
}
