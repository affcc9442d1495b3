/*
 * Base for the pad voices, giving each a volume, a centred pan and its own delay, reverb and
 * biquad filter, which subclasses apply in that order to each sample.
 */
package com.tormero.drumpad.engine;

import audio.effects.BiquadFilter;
import audio.effects.Delay;
import audio.effects.Effector;
import audio.effects.Reverb;

public abstract class Voice
{
	public static final int TYPE_SOUNDFONT = 0;
	public static final int TYPE_WAV = 1;
	public static final int TYPE_EFFECT_CHAIN = 3;
	
	public float volume = 0.8f;
	public float pan = 0.5f;
	public Effector[] effects;
	
	Voice()
	{
		effects = new Effector[3];
		effects[0] = new Delay();
		effects[1] = new Reverb();
		effects[2] = new BiquadFilter();
	}
	
	public abstract void render(short[] buffer, int size);
	
	public abstract void reset();
	
	public abstract void release();
}
