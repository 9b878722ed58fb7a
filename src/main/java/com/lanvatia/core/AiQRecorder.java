/*
 * Records audio through AIRecorder and replays recorded files with MediaPlayer, reporting to a
 * single listener. Each recorded chunk goes to the listener together with a volume level scaled to
 * 0–1. During recording, a 20 ms main-thread timer reports progress and stops recording with the
 * auto stop type once the requested duration has passed. During replay, a second 20 ms timer
 * reports player position until playback completes or is stopped. recordFilePath holds the last
 * path passed to start, and replay builds on it.
 */
package com.lanvatia.core;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvatia.AIRecorder;
import com.lanvatia.common.AppConstant;
import com.lanvatia.common.VolumeHelper;
import com.lanvatia.core.listeners.IQRecorderListener;

import java.io.IOException;

public class AiQRecorder
{
	private IQRecorderListener listener = null;
	private AIRecorder recorder = null;
	private MediaPlayer player = null;
	private Handler mainHandler = null;
	private float recordDuration = 0.0f;
	private double recordStartTime = 0.0f;
	private String recordFilePath = null;
	
	private AIRecorder.RecordEventCallback recordEventCallback = new AIRecorder.RecordEventCallback()
	{
		@Override
		public void onRecording(AIRecorder recorder, byte[] data, int size)
		{
			if (!recorder.isRecording())
			{
				return;
			}
			
			if (listener == null)
			{
				return;
			}
			
			if (listener != null)
			{
				listener.onPerformRecording(AiQRecorder.this, data, size);
				listener.onRecordingVolumeCallback(AiQRecorder.this,
						convertVolume(VolumeHelper.getVolume(data, size)));
			}
		}

		@Override
		public void onException(int reason)
		{
			if (listener != null)
			{
				listener.onException(reason);
			}
		}
	};
	
	private Runnable timerRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			timerIntervalCallback();
		}
	};
	
	private MediaPlayer.OnCompletionListener playerListener = new MediaPlayer.OnCompletionListener()
	{
		@Override
		public void onCompletion(MediaPlayer mp)
		{
			if (listener != null)
			{
				listener.onFinishReplaying(AiQRecorder.this, AppConstant.STOPTYPE_AUTO);
			}
			stopReplayTimer();
		}
	};
	
	private Runnable timerReplayRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			timerIntervalReplayCallback();
		}
	};
	
	public AiQRecorder()
	{
		super();
		
		recorder = new AIRecorder();
		recorder.setRecordEventCallback(recordEventCallback);
		
		player = new MediaPlayer();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	private double convertVolume(double volume)
	{
		// 将音量换算到 0 ~ 1 之间
		double cVolume = volume / 85.0;
		if (cVolume < 0.0)
		{
			cVolume = 0.0;
		}
		else if (cVolume > 1.0)
		{
			cVolume = 1.0;
		}

		return cVolume;
	}
	
	public void release()
	{
		stopRecordTimer();
		stopReplayTimer();
		player.release();
		recorder.release();
	}
	
	public void setAiQRecorderListener(IQRecorderListener l)
	{
		listener = l;
	}
	
	public int start(String recordFilePath, float recordDuration, boolean isStoreUp)
	{
		this.recordFilePath = recordFilePath;
		// Clears any timer left from an earlier recording before the recorder starts. If the
		// recorder fails, the duration and start time are left unchanged and the non-zero code is
		// returned.
		stopRecordTimer();
		int rv = recorder.start(recordFilePath, isStoreUp);
		if (0 == rv)
		{
			this.recordDuration = recordDuration;
			this.recordStartTime =  System.currentTimeMillis() / 1000.0;
			// A duration of 0 or less starts no timer, which means no progress callbacks and no
			// automatic stop.
			if (this.recordDuration > 0.0)
			{
				startRecordTimer();
			}
		}
		
		return rv;
	}
	
	public int stop()
	{
		return stop(AppConstant.STOPTYPE_MANUAL);
	}
	
	public int stop(int stopType)
	{
		stopRecordTimer();
		
		int rv = 0;
		// The listener gets onFinishRecording only if something was actually recording. Otherwise
		// the method returns 0 with no callback.
		if (recorder.isRecording())
		{
			rv = recorder.stop();
			if (listener != null)
			{
				listener.onFinishRecording(this, stopType);
			}
		}
		
		return rv;
	}
	
	public void startReplay(String recordId)
	{
		player.reset();
		stopReplayTimer();
		
		if (!TextUtils.isEmpty(recordFilePath))
		{
			try
			{
				if (TextUtils.isEmpty(recordId))
				{
					player.setDataSource(recordFilePath);
				}
				else
				{
					// The regex replaces the hex file name with the given id; its dot matches any
					// character. For example, /rec/ab12.wav with id cd34 plays /rec/cd34.wav.
					player.setDataSource(recordFilePath.replaceAll("[a-fA-F0-9]+.wav", recordId+".wav"));
				}
				
				player.setOnCompletionListener(playerListener);
				player.setOnErrorListener(new MediaPlayer.OnErrorListener()
				{
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra)
					{
						// Returning false leaves the error unhandled, so MediaPlayer calls
						// onCompletion, which ends the replay timer and reports the finish.
						return false;
					}
				});
				player.prepare();
				player.start();
				startReplayTimer();
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
		}
	}
	
	public void stopReplay()
	{
		stopReplay(AppConstant.STOPTYPE_MANUAL);
	}
	
	private void stopReplay(int stopType)
	{
		// Acts only while the player is playing, so stopping an idle player neither clears the
		// timer nor notifies the listener.
		if (player.isPlaying())
		{
			stopReplayTimer();
			player.stop();
			if (listener != null)
			{
				listener.onFinishReplaying(this, stopType);
			}
		}
	}
	
	public MediaPlayer getMediaPlayer()
	{
		return player;
	}
	
	public void reset()
	{
		stopRecordTimer();
		stopReplayTimer();
		// Stopping through stop(int) reports onFinishRecording with the reset stop type, and
		// stopReplay does the same for a replay in progress.
		if (recorder.isRecording())
		{
			stop(AppConstant.STOPTYPE_RESET);
		}
		stopReplay(AppConstant.STOPTYPE_RESET);
	}
	
	public boolean isRecording()
	{
		return recorder.isRecording();
	}
	
	public boolean isReplaying()
	{
		return player.isPlaying();
	}
	
	public boolean isInitialized()
	{
		return recorder.isInitialized();
	}
	
	public String getRecordFilePath()
	{
		return recordFilePath;
	}

	private void timerIntervalCallback()
	{
		// Elapsed time is wall-clock seconds since start, and the reported value is clamped to the
		// duration. Example: with a 5 s duration, a start at 100.0 and a tick at 105.02, progress
		// is reported as 5.0 and recording stops with the auto type, which also ends the
		// rescheduling.
		double recordCurrentTime = System.currentTimeMillis() / 1000.0;
		float passedTime = (float) (recordCurrentTime - recordStartTime);
		if (listener != null)
		{
			listener.onRecordingProgressCallback(this,
					passedTime > recordDuration ? recordDuration : passedTime,
					recordDuration);
		}
		
		if (recordDuration > 0.0f)
		{
			if (passedTime >= recordDuration)
			{
				stop(AppConstant.STOPTYPE_AUTO);
				return;
			}
		}
		mainHandler.postDelayed(timerRunnable, 20);
	}

	private void startRecordTimer()
	{
		stopRecordTimer();
		mainHandler.postDelayed(timerRunnable, 20);
	}

	private void stopRecordTimer()
	{
		mainHandler.removeCallbacks(timerRunnable);
	}

	private void timerIntervalReplayCallback()
	{
		if (listener != null)
		{
			// Reports position and duration in milliseconds, as MediaPlayer returns them, then
			// reschedules itself every 20 ms until stopReplayTimer removes it.
			listener.onReplayingProgressCallback(this,
					player.getCurrentPosition(), player.getDuration());
		}

		mainHandler.postDelayed(timerReplayRunnable, 20);
	}
	
	private void startReplayTimer()
	{
		stopReplayTimer();
		mainHandler.postDelayed(timerReplayRunnable, 20);
	}
	
	private void stopReplayTimer()
	{
		mainHandler.removeCallbacks(timerReplayRunnable);
	}
}
