/*
 * Plays one pad through its own native FluidSynth instance. It loads a SoundFont from the kit
 * library and sends note events on channel 0. The synth's output goes through the voice's effects
 * and pan into the engine's stereo mix.
 */
package com.tormero.drumpad.engine;

import java.io.File;

import app.storage.StoragePaths;

public class SoundFontVoice extends Voice
{
	public String kitName;
	public String fileName;
	public boolean loaded;
	
	private long synthHandle;

	boolean loadSoundFont(String kitName, String fileName)
	{
		this.kitName = kitName;
		this.fileName = fileName;
		
		String path = StoragePaths.soundLibraryDir + kitName + "/" + fileName;

		if (!new File(path).exists()) 
			return false;

		// The first load allocates and opens a synth; later loads unload the previous font and
		// reuse the same handle.
		if (!FluidSynth.isLoaded(synthHandle))
		{
			synthHandle = FluidSynth.malloc();
			FluidSynth.open(synthHandle);
		}
		else
		{
			FluidSynth.unloadFont(synthHandle);
		}

		loaded = FluidSynth.loadFont(synthHandle, path) != 0;

		return loaded;
	}
	
	public void noteOn(int key, int vel)
   {
		FluidSynth.noteOn(synthHandle, 0, key, vel);
	}

	public void noteOff(int key)
   {
		FluidSynth.noteOff(synthHandle, 0, key);
	}

	private void allNotesOff()
   {
		FluidSynth.allNotesOff(synthHandle, 0);
	}

	@Override
	public void render(short[] buffer, int size)
	{
		if (!loaded)
			return;

		// The synth fills one short per frame, so size counts frames and the stereo buffer holds
		// twice as many shorts.
		short[] output = new short[size];
		FluidSynth.fillBuffer(synthHandle, output, size);
		
		for (int i = 0; i < size; i++)
		{
			short sample = output[i];
			
			// effects
			for (int k = 0; k < 3; k++)
				sample = effects[k].process(sample);
			
			// pan
			float amountL = Math.max(0, Math.min(1, 2 * (1 - pan)));
			float amountR = Math.max(0, Math.min(1, 2 * (pan)));
			
			// Pan 0.5 gives both gains 1, and pan 0.25 gives left 1 and right 0.5; sums are
			// clamped, so 30000 plus 10000 becomes 32767.
			int l = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, (int)(amountL * (sample * this.volume * SoundEngine.masterVolume)) + buffer[i * 2]));
			int r = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, (int)(sample * this.volume * SoundEngine.masterVolume * amountR) + buffer[i * 2 + 1]));
			
			buffer[i * 2] = (short)l; // left
			buffer[i * 2 + 1] = (short)r; // right
		}
	}

	@Override
	public void reset()
	{
		allNotesOff();
	}
	
	@Override
	public void release()
	{
		FluidSynth.unloadFont(synthHandle);
		FluidSynth.close(synthHandle);
		FluidSynth.free(synthHandle);
	}
}
