/*
 * Runs the drum machine as a singleton that owns twelve pads and a recorder. Its audio thread
 * counts frames to advance a 16-step pattern and lets each pad react to new steps. It then mixes
 * the pads into an interleaved stereo buffer, copies that to the recorder and writes it to an
 * AudioTrack. init must run before start, because the thread reads pads and recorder. stop clears
 * the running flag and waits for the thread before releasing the track.
 */
package com.tormero.drumpad.engine;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.Arrays;

public class SoundEngine
{
	private static volatile SoundEngine instance = null;
	
	public static final int SAMPLE_RATE = 44100;
	public static final int MIN_TEMPO = 60;
	public static final int MAX_TEMPO = 200;
	public static int tempo;
	public static int slotSamples;
	public static float masterVolume = 1.0f;
	
	public Pad[] pads;
	public Recorder recorder;
	public Pad selectedPad;
	
	private int bufferSamples;
	private volatile boolean running;
	private volatile boolean started;
	private volatile boolean stopped;
	private AudioTrack track = null;
	private EngineListener listener = null;
	
	private SoundEngine()
   {
		super();
	}
	
	public static SoundEngine getInstance()
   {
		// Creation is locked, and the null check is repeated inside the lock.
		if (instance == null)
      {
			synchronized (SoundEngine.class)
         {
				if (instance == null)
					instance = new SoundEngine();
			}
		}
		return instance;
	}
	
	public void init(Pad.PadListener listener)
   {
		pads = new Pad[12];
		
		for (int i = 0; i < pads.length; i++)
      {
			pads[i] = new Pad(i);
			pads[i].setListener(listener);
		}
		
		setTempo(120);
		recorder = new Recorder(SAMPLE_RATE);
	}
	
	private void openTrack()
	{
		int minBufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, 
			minBufferSize, AudioTrack.MODE_STREAM);
		
		// minBufferSize is in bytes and a stereo 16-bit frame takes 4; halving that gives the
		// frames per write, half the minimum buffer.
		bufferSamples = minBufferSize / 4 / 2;
		Log.v("SoundEngine", "Min buffer size: " + minBufferSize);
		Log.v("SoundEngine", "Buffer samples: " + bufferSamples);
	}
	
	public void selectPad(int index)
   {
		selectedPad = pads[index];
	}
	
	public void updateSlotSamples()
   {
		// One slot is a sixteenth note: at 120 BPM, 0.5 s × 44100 / 4 gives 5512 frames after
		// truncation.
		slotSamples = (int)((60.0f / tempo) * SAMPLE_RATE / 4.0f);
		Log.v("SoundEngine", "Slot samples: " + slotSamples);
	}
	
	public void setTempo(int tempo)
   {
		SoundEngine.tempo = tempo;
		updateSlotSamples();
	}
	
	public void start()
   {
		running = true;
		started = false;
		
		Thread thread = new Thread(
			new Runnable()
			{
				public void run()
				{
					int step = 0;
					int beat = 0;
					int lastStep = -1;
					int slotCounter = 0;
					
					short[] data;
					
					try
					{
						openTrack();
						data = new short[bufferSamples * 2];
						
						while (running)
						{
							for (int i = 0; i < bufferSamples; i++)
							{
								// Steps advance per frame but pads render per buffer, so a hit
								// started by onStep sounds from the start of the buffer being
								// filled.
								if (lastStep != step)
								{
									for (Pad pad : pads)
										pad.onStep(step);
									
									lastStep = step;
								}
								
								slotCounter++;					
								
								if (slotCounter >= slotSamples)
								{
									step++;
									
									if (step >= 16)
										step = 0;
									
									// Every fourth step is a beat; beat is bumped before it is
									// reported, so the first report after start is 1 and the bar's
									// first step reports 0.
									if (step % 4 == 0)
									{
										beat++;
										
										if (beat >= 4)
											beat = 0;
										
										if (listener != null)
											listener.onBeat(beat);
									}
									
									slotCounter = 0;
								}
							}
							
							// clear the data chunk
							Arrays.fill(data, (short)0);
							
							// mix our voices into it
							for (Pad pad : pads)
								pad.render(data, bufferSamples);
							
							recorder.writeSamples(data, data.length);
							track.write(data, 0, data.length);
							
							// play is called only after the first write, so the track starts with
							// data already queued.
							if (!started)
							{
								track.play();
								started = true;
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						stopped = true;
					}
				}
			}
		);
		
		thread.setName(this.getClass().getName());
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.setDaemon(false);
		thread.start();
		Log.v("SoundEngine", "Started.");
	}
	
	public void stop()
   {
		stopped = false;
		running = false;
		
		try
		{
			// The wait runs only while the track is playing; stopped is set in the thread's
			// finally block, so the track is released only after the last write.
			if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
			{
				while (!stopped)
				{
					Thread.sleep(20);
				}
				
				track.stop();
				track.release();
				Log.v("SoundEngine", "Stopped.");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void resetVoices()
   {
		for (Pad pad : pads)
      {
			pad.fluidVoice.reset();
			pad.wavVoice.reset();
		}
	}
	
	public void releaseVoices()
   {
		for (Pad pad : pads)
      {
			pad.fluidVoice.release();
			pad.wavVoice.release();
		}
	}
	
	public void setListener(EngineListener listener)
   {
		this.listener = listener;
	}
	
	public interface EngineListener
   {
		void onBeat(int beat);
	}
}
