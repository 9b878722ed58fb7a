package com.lanvatia;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.lanvatia.common.AiUtil;
import com.lanvatia.common.ConvertTask;
import com.lanvatia.common.ConvertTaskManager;
import com.lanvatia.common.ConvertTaskManagerThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records 16 kHz mono 16-bit PCM on its own thread into a WAV file, handing each buffer to the
 * callback. With isStoreUp the PCM is also kept and converted to an MP3 beside the WAV.
 */
public class AIRecorder {
	private static final int SAMPLE_RATE = 16000;

	public interface RecordEventCallback {
		void onRecording(AIRecorder recorder, byte[] data, int size);

		void onException(int reason);
	}

	private RecordEventCallback callback;
	private AudioRecord audioRecord;
	private RandomAccessFile wav;
	private ByteArrayOutputStream pcm;
	private String path;
	private Thread thread;
	private volatile boolean running = false;
	private boolean released = false;

	public void setRecordEventCallback(RecordEventCallback callback) {
		this.callback = callback;
	}

	/**
	 * Returns 0 when recording has started, -1 when the microphone or the file can't be opened.
	 */
	public int start(String path, boolean isStoreUp) {
		if (running || released) {
			return -1;
		}
		stop(); // a thread ended by a read error may still be closing its file
		final int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, size);
			audioRecord.startRecording();
			if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				throw new IllegalStateException("microphone not recording");
			}
			wav = AiUtil.fopen(path);
		} catch (Exception e) {
			e.printStackTrace();
			if (audioRecord != null) {
				audioRecord.release();
				audioRecord = null;
			}
			return -1;
		}
		this.path = path;
		pcm = isStoreUp ? new ByteArrayOutputStream() : null;
		running = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				record(size);
			}
		});
		thread.start();
		return 0;
	}

	private void record(int size) {
		byte[] buf = new byte[size];
		while (running) {
			int n = audioRecord.read(buf, 0, size);
			if (n < 0) {
				running = false;
				if (callback != null) {
					callback.onException(n);
				}
				break;
			}
			try {
				AiUtil.fwrite4lame(wav, buf, 0, n);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (pcm != null) {
				pcm.write(buf, 0, n);
			}
			if (n > 0 && callback != null) {
				callback.onRecording(this, buf, n);
			}
		}
		finish();
	}

	/**
	 * Runs at the end of the recording thread, so the file is complete once the thread has ended.
	 */
	private void finish() {
		audioRecord.stop();
		audioRecord.release();
		audioRecord = null;
		try {
			AiUtil.fclose(wav);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (pcm != null) {
			ConvertTaskManager.getInstance().addConvertTask(new ConvertTask(path, pcm.toByteArray()));
			pcm = null;
			new Thread(new ConvertTaskManagerThread()).start();
		}
	}

	/**
	 * Returns once the recording thread has ended and the WAV file is complete.
	 */
	public int stop() {
		running = false;
		Thread t = thread;
		if (t != null) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		thread = null;
		return 0;
	}

	public boolean isRecording() {
		return running;
	}

	public boolean isInitialized() {
		return !released;
	}

	public void release() {
		stop();
		released = true;
	}
}
