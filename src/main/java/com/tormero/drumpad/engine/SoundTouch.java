/*
 * Exposes the soundtouch native library, loaded when the class initialises, through instance
 * methods for tempo, pitch and rate, sample rate and channel setup, pushing and pulling sample
 * blocks, whole-file processing, flushing and clearing.
 */
package com.tormero.drumpad.engine;

public class SoundTouch
{
	static
	{
		System.loadLibrary("soundtouch");
	}
	
	public native void setTempo(float tempo);
	public native void setPitch(float pitch);
	public native void setRate(float rate);

	public native void setTempoChange(float tempo);
	public native void setPitchOctaves(float pitch);
	public native void setRateChange(float rate);

	public native void setSampleRate(int sampleRate);
	public native void setChannels(int channels);
	public native void putSamples(short[] buffer, int count);
	public native int  receiveSamples(short[] buffer, int count);
	public native void processFile(String inputFile, String outputFile);
	public native void flush();
	public native void clear();

}
