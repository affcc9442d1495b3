/*
 * Binds the native fluidsynth library, loaded when the class initialises, as static calls on a
 * long handle that malloc returns and free releases.
 */
package com.tormero.drumpad.engine;

public class FluidSynth
{
	static
	{
		System.loadLibrary("fluidsynth");
	}
	
	static native long malloc();
	static native void free(long handle);
	static native void open(long handle);
	static native void close(long handle);
	static native int loadFont(long handle, String path);
	static native void unloadFont(long handle);
	/**
	 * The three note calls share the class lock, so no two of them run at the same time.
	 */
	static synchronized native int noteOn(long handle, int channel, int key, int velocity);
	static synchronized native int noteOff(long handle, int channel, int key);
	static synchronized native int allNotesOff(long handle, int channel);
	static native boolean isLoaded(long handle);
	static native void fillBuffer(long handle, short[] buffer, int size);
}
