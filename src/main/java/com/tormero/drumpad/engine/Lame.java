package com.tormero.drumpad.engine;

/**
 * LibMP3Lame
 */
public class Lame {
	static {
		// Loads the native encoder when the class initializes; every method here is native and
		// fails without it.
		System.loadLibrary("lame");
	}

	/**
	 * Encodes the given left and right channel samples into mp3buf.
	 */
	public static native int encode(short[] buffer_l, short[] buffer_r,
			int samples, byte[] mp3buf);

	/**
	 * Encodes interleaved samples into mp3buf.
	 */
	public static native int encodeInterleaved(short[] pcm, int samples, byte[] mp3buf);

	/**
	 * Flushes the remaining encoded data into mp3buf.
	 */
	public static native int flush(byte[] mp3buf);

	/**
	 * Configures the encoder.
	 */
	public static native void setup(int samplerate_in, int channel,
			int samplerate_out, int brate, int mode);

	public static native void close();
}
