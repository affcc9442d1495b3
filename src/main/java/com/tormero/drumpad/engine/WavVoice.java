/*
 * Plays a 16-bit sample file for one pad by memory-mapping it and reading one little-endian sample
 * per output frame. loadKit maps a kit file from its first byte, and loadFile maps any file after
 * a 44-byte header. Both close the previous channel first and park the position at the end. rewind
 * starts playback, and render reads forward, applies effects, volume and pan, and mixes into the
 * engine's stereo buffer.
 */
package com.tormero.drumpad.engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import app.storage.StoragePaths;

public class WavVoice extends Voice
{
	public String kitName;
	public String fileName;
	public String filePath;
	public boolean loaded;
	public boolean fromPath;

	private int position;
	private int frameCount;
	private FileChannel channel;
	private MappedByteBuffer buffer;

	boolean loadKit(String kitName, String fileName)
	{
		this.kitName = kitName;
		this.fileName = fileName;
		this.fromPath = false;
		this.loaded = false;

		try
		{
			release();
			File file = new File(StoragePaths.soundLibraryDir + kitName + "/" + fileName);
			FileInputStream stream = new FileInputStream(file);

			channel = stream.getChannel();
			buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			// frameCount is the number of 16-bit values, each played as one mono frame, so an
			// 88200-byte file gives 44100 frames.
			frameCount = (int)channel.size() / 2; // 16bit per channel
			
			reset();
			loaded = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return loaded;
	}

	boolean loadFile(String filePath)
	{
		this.filePath = filePath;
		this.fromPath = true;
		this.loaded = false;

		try
		{
			release();
			File file = new File(filePath);
			FileInputStream stream = new FileInputStream(file);

			channel = stream.getChannel();
			// skip the 44 byte wav header
			buffer = channel.map(FileChannel.MapMode.READ_ONLY, 44, channel.size() - 44);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			frameCount = (int)(channel.size() - 44) / 2; // 16bit per channel
			
			reset();
			loaded = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return loaded;
	}

	public void rewind()
	{
		this.position = 0;
	}
	
	@Override
	public void render(short[] buffer, int size)
	{
		short[] output = new short[size];
		
		for (int i = 0; i < size; i++)
		{
			if (!loaded)
				return;
			
			// Past the end the slot stays zero, so a finished sample adds silence while the loop
			// keeps running.
			if (position >= frameCount)
				continue;
			
			short sample = this.buffer.getShort(position * 2);
			output[i] = (short)Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
			
			position++;
		}

		for (int i = 0; i < size; i++)
		{
			if (!loaded)
				return;
			
			short sample = output[i];
			
			// effects
			for (int k = 0; k < 3; k++)
				sample = effects[k].process(sample);
			
			// pan
			float amountL = Math.max(0, Math.min(1, 2 * (1 - pan)));
			float amountR = Math.max(0, Math.min(1, 2 * (pan)));
			
			// Gain here is the voice volume alone, and each channel sum is clamped to the short
			// range before it is stored.
			int l = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, (int)(amountL * (sample * this.volume)) + buffer[i * 2]));
			int r = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, (int)(sample * this.volume * amountR) + buffer[i * 2 + 1]));
			
			buffer[i * 2] = (short)l; // left
			buffer[i * 2 + 1] = (short)r; // right
		}
	}

	@Override
	public void reset()
	{
		// Putting the position at the end keeps a freshly loaded sample silent until rewind.
		position = frameCount;
	}
	
	@Override
	public void release()
	{
		try
		{
			if (channel != null)
				channel.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
