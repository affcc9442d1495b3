/*
 * Holds one pad of the engine. Its sound comes from a SoundFont voice or a WAV voice, and it also
 * keeps a note, a 16-step pattern and an arm state. Loading a font or sample switches the source
 * only when the load succeeds. The audio thread calls onStep on each new step and render once per
 * buffer. trigger and release start and stop the active voice, and arming changes go to the
 * PadListener.
 */
package com.tormero.drumpad.engine;

public class Pad
{
	public static final int TYPE_SOUNDFONT = 0;
	public static final int TYPE_WAV = 1;
	public static final int TYPE_EFFECT = 2;
	
	/**
	 * TYPE_EFFECT selects neither voice, so getVoice returns null and trigger, release, render and
	 * setVolume do nothing.
	 */
	public int source = TYPE_SOUNDFONT;
	public int index;
	public int note = 24;
	public int group;
	public boolean choke;
	public boolean[] steps = new boolean[16];
	/**
	 * 0 is idle, 1 asks to arm or disarm, and 2 is armed; a request is acted on only when step 0
	 * comes round.
	 */
	public int toggleState = 0;
	
	public WavVoice wavVoice;
	public SoundFontVoice fluidVoice;
	
	private boolean idle = true;
	private PadListener listener;
	
	Pad(int index)
	{
		this.index = index;
		this.fluidVoice = new SoundFontVoice();
		this.wavVoice = new WavVoice();
	}
	
	public boolean loadFont(String kitName, String fileName)
	{
		if (fluidVoice.loadSoundFont(kitName, fileName))
		{
			this.source = TYPE_SOUNDFONT;
			return true;
		}
		
		return false;
	}
	
	public boolean loadSample(String kitName, String fileName)
	{
		if (wavVoice.loadKit(kitName, fileName))
		{
			this.source = TYPE_WAV;
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public boolean loadSampleFile(String filePath)
	{
		if (wavVoice.loadFile(filePath))
		{
			this.source = TYPE_WAV;
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public void setVolume(float volume)
	{
		if (source == TYPE_SOUNDFONT)
			fluidVoice.volume = volume;
		else if (source == TYPE_WAV)
			wavVoice.volume = volume;
	}
	
	public Voice getVoice()
	{
		if (source == TYPE_SOUNDFONT)
			return fluidVoice;
		else if (source == TYPE_WAV)
			return wavVoice;
		else
			return null;
	}
	
	public void trigger()
	{
		if (source == TYPE_SOUNDFONT)
		{
			// The note is offset by 48 and the volume scaled to 0–127, so the default note 24 at
			// volume 0.8 sends key 72 with velocity 101.
			fluidVoice.noteOn(note + 48, (int)(fluidVoice.volume * 127));
		}
		else if (source == TYPE_WAV)
		{	
			// Rewinding restarts playback at the first sample; reset parks the position at the
			// end, so the sample stays silent until triggered.
			wavVoice.rewind();
		}
	}
	
	public void release()
	{
		if (source == TYPE_SOUNDFONT)
		{
			fluidVoice.noteOff(note + 48);
		}
	}
	
	void onStep(int step)
	{
		if (step == 0 && toggleState == 1)
		{
			if (idle)
			{
				idle = false;
				toggleState = 2;
				
				if (listener != null)
					listener.onPadArmed(index);
			}
			else
			{
				idle = true;
				toggleState = 0;
				
				if (listener != null)
					listener.onPadDisarmed(index);
			}
		}
		
		// Only an armed pad with choke set triggers its voice on active steps.
		if (choke && !idle && steps[step])
		{
			trigger();
		}
	}
	
	void render(short buffer[], int size)
	{
		if (source == TYPE_SOUNDFONT)
		{
			fluidVoice.render(buffer, size);
		}
		else if (source == TYPE_WAV)
		{
			wavVoice.render(buffer, size);
		}
	}
	
	public void reset()
	{
		idle = true;
		toggleState = 0;
	}
	
	public void setListener(PadListener listener)
	{
		this.listener = listener;
	}
	
	public interface PadListener
	{
		void onPadArmed(int index);
		void onPadDisarmed(int index);
	}
}
