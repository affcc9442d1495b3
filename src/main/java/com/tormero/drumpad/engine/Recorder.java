/*
 * Captures the engine's mixed output to a raw PCM cache file and turns it into an MP3 on request.
 * startRecording opens the file, and the audio thread then pushes each buffer through
 * writeSamples. saveRecording closes the stream, asks for a name and encodes on a worker thread.
 * The recording flag and the streams are shared by the audio and UI threads and guarded by the
 * object's lock.
 */
package com.tormero.drumpad.engine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.tormero.drumpad.R;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.storage.StoragePaths;
import util.AudioUtil;
import util.PcmConverter;

public class Recorder
{
	private int sampleRate;
	private BufferedOutputStream out = null;
	private boolean recording;
	private FileOutputStream file = null;

	Recorder(int sampleRate)
	{
		this.sampleRate = sampleRate;
	}

	public synchronized void startRecording()
	{
		try
		{
			// Each recording overwrites the same temp.pcm; if it cannot be opened, the flag keeps
			// its old value and nothing is written.
			file = new FileOutputStream(StoragePaths.cacheDir + "temp.pcm");
			out = new BufferedOutputStream(file);

			recording = true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	public void saveRecording(final Context context)
	{
		if (recording)
		{
			final EditText input = new EditText(context);
			
			// Clearing the flag first, under the lock that the audio thread writes under, stops it
			// writing to a stream that is about to close.
			synchronized (this)
			{
				recording = false;

				try
				{
					out.flush();
					out.close();
					file.flush();
					file.close();
					out = null;
					file = null;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			new AlertDialog.Builder(context)
					.setTitle(R.string.save_recording)
					.setView(input)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									final String name = input.getText()
											.toString();

									// An empty name starts no encoding and leaves the PCM file in
									// place.
									if (!name.equals(""))
									{
										dialog.dismiss();

										final ProgressDialog progress = ProgressDialog
												.show(context, null,
														context.getString(R.string.processing));

										new Thread(new Runnable()
										{
											@Override
											public void run()
											{
												// Runs off the UI thread; the channel count of 2
												// matches the engine's interleaved stereo buffers,
												// and the progress dialog closes once encoding
												// returns.
												AudioUtil.encodeMp3(
														StoragePaths.cacheDir + "temp.pcm",
														StoragePaths.recordingDir + name + ".mp3",
														sampleRate, 2, 192, 4);
												progress.dismiss();
											}
										}).start();
									}
								}
							}).setNegativeButton(R.string.cancel, null)
					.create().show();
		}
	}

	private void writeSample(short sample)
	{
		if (recording)
		{
			try
			{
				short value = sample;
				out.write(PcmConverter.shortToBytes(value));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called from the audio thread with whole interleaved buffers; each sample checks the flag, so
	 * a buffer that arrives after saveRecording has closed the stream writes nothing.
	 */
	synchronized void writeSamples(short[] buffer, int size)
	{
		for (int i = 0; i < size; i++)
		{
			writeSample(buffer[i]);
		}
	}
}
