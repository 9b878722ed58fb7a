/*
 * Joins an AiQRecorder and an AiQEngine into a single recording session behind one listener.
 * startRecord adds the app key and device details to the request JSON, starts the engine to get a
 * record id, and then starts the recorder on a path built from that id. Every recorded chunk is
 * fed to the engine, and engine results and recorder events are passed on to the listener. With
 * VAD enabled, vad_status messages drive an idle clock kept in recordStartTime and can end the
 * session automatically. The record id also serves as the WAV file name, which replay and
 * isValidRecordId depend on.
 */
package com.lanvatia.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lanvatia.common.AppConstant;
import com.lanvatia.common.JSONUtil;
import com.lanvatia.core.listeners.IQEngineListener;
import com.lanvatia.core.listeners.IQRecorderListener;
import com.lanvatia.core.listeners.ISpeechEngineListener;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AiSpeechEngine
{
	private static final String TAG = "AiSpeechEngine";
	public static final float MAX_IDLE_TIME = 10.0f;
	
	private ISpeechEngineListener listener = null;
	private Context context = null;
	private AiQRecorder recorder = null;
	private AiQEngine engine = null;
	private String dirPath = null;
	private String appKey = null;
	private Handler mainHandler = null;
	private double recordStartTime = 0.0f;
	private float idleTime;
	private IQRecorderListener recorderListener = new IQRecorderListener()
	{
		@Override
		public void onPerformRecording(AiQRecorder rec, byte[] data, int size)
		{
			engine.perform(data, size);
		}
		
		@Override
		public void onFinishRecording(AiQRecorder rec, int stopType)
		{
			// Only an auto stop ends the engine here, since stop() stops the engine itself after a
			// manual recorder stop. When stop(int) uses the auto type, this call has already
			// cleared isRunning, so stop(int) skips its own engine.stop.
			if (stopType == AppConstant.STOPTYPE_AUTO)
			{
				engine.stop();
			}
			if (listener != null)
			{
				listener.onFinishRecording(AiSpeechEngine.this, stopType);
			}
		}
		
		@Override
		public void onFinishReplaying(AiQRecorder rec, int stopType)
		{
			if (listener != null)
			{
				listener.onFinishReplaying(AiSpeechEngine.this, stopType);
			}
		}
		
		@Override
		public void onException(int reason)
		{
			if (listener != null)
			{
				listener.onRecordException(reason);
			}
		}
		
		@Override
		public void onRecordingVolumeCallback(AiQRecorder rec, double cVolume)
		{
			if (listener != null)
			{
				listener.onRecordingVolumeCallback(AiSpeechEngine.this,
						cVolume);
			}
		}
		
		@Override
		public void onRecordingProgressCallback(AiQRecorder rec,
				float passedTime, float totalTime)
		{
			if (listener != null)
			{
				listener.onRecordingProgressCallback(AiSpeechEngine.this,
						passedTime, totalTime);
			}
		}
		
		@Override
		public void onReplayingProgressCallback(AiQRecorder rec,
				int passedTime, int totalTime)
		{
			if (listener != null)
			{
				listener.onReplayingProgressCallback(AiSpeechEngine.this,
						passedTime, totalTime);
			}
		}
	};
	
	private IQEngineListener engineListener = new IQEngineListener()
	{
		@Override
		public void onReceiveVadJson(AiQEngine engine, String recordId,
				String json)
		{
			try
			{
				// A recordStartTime of 0 means the idle clock is off. A vad_status of 0 starts the
				// clock if needed and measures elapsed seconds, and any other status turns it off.
				// Example: with idleTime 3, a first 0 at t=10.0 and a next 0 at t=13.1 give 3.1.
				// The session then stops with the auto type, the message is passed on once, and
				// the method returns.
				JSONObject vadJson = new JSONObject(json);
				if (vadJson.has("vad_status"))
				{
					int vadStatus = vadJson.getInt("vad_status");
					if(vadStatus == 0){
						if(recordStartTime == 0.0f){
							recordStartTime =  System.currentTimeMillis() / 1000.0;
						}
						double recordCurrentTime = System.currentTimeMillis() / 1000.0;
						float passedTime = (float) (recordCurrentTime - recordStartTime);
						if ( idleTime > 0f && passedTime>=idleTime)//超过空闲时长，主动结束录音
						{
							stop(AppConstant.STOPTYPE_AUTO);
							if (listener != null)
							{
								listener.onReceiveVadJson(AiSpeechEngine.this, recordId,
										json);
							}
							return;
						}
					}else{
						if(recordStartTime != 0f){
							recordStartTime = 0f;
						}
					}
					
					// A status of 2 ends the session with the auto type before the message is
					// passed on below.
					if (vadStatus== 2)
					{
						stop(AppConstant.STOPTYPE_AUTO);
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			// Also reached when the JSON fails to parse, so the listener still receives the raw
			// message.
			if (listener != null)
			{
				listener.onReceiveVadJson(AiSpeechEngine.this, recordId,
						json);
			}
		}
		
		@Override
		public void onReceiveResponseJson(AiQEngine engine, String recordId,
				String json)
		{
			// A response turns the idle clock off, so the next vad_status of 0 starts a fresh
			// count.
			if(recordStartTime != 0){
				recordStartTime = 0;
			}
			if (listener != null)
			{
				listener.onReceiveResponseJson(AiSpeechEngine.this, recordId,
						json);
			}
		}
	};
	
	public AiSpeechEngine(final Context c, JSONObject cfg)
	{
		super();
		
		this.context = c;
		mainHandler = new Handler(Looper.getMainLooper());
		
		recorder = new AiQRecorder();
		recorder.setAiQRecorderListener(recorderListener);
		
		engine = new AiQEngine(c, cfg);
		engine.setAiQEngineListener(engineListener);
		
		appKey = JSONUtil.getStringQuietly(cfg, "appKey");
	}
	
	public AiQEngine getEngine()
	{
		return engine;
	}
	
	public void release()
	{
		// Listeners are detached before reset, so the reset stop types produce no callbacks during
		// teardown. Afterwards the fields are nulled; isRecording, isReplaying and isInitialized
		// check for null and stay usable.
		if (null != recorder)
		{
			recorder.setAiQRecorderListener(null);
			recorder.reset();
			recorder.release();
			recorder = null;
		}
		
		if (null != engine)
		{
			engine.setAiQEngineListener(null);
			engine.reset();
			engine.release();
			engine = null;
		}
	}
	
	public void setAiSpeechEngineListener(ISpeechEngineListener listener)
	{
		this.listener = listener;
	}
	
	public String startRecord(String recordPath, boolean isDirectory,
			float recordDuration, JSONObject recordJson, boolean isStoreUp,float idlingTime)
	{
		boolean vadEnable = false;
		// VAD is on only when recordJson.vad.vadEnable is 1, and only then is idleTime replaced.
		// With VAD off, idleTime keeps the value from an earlier call.
		if(recordJson.has("vad")){
			
			try
			{
				JSONObject objVad = recordJson.getJSONObject("vad");
				if(objVad.getInt("vadEnable")==1){
					vadEnable = true;
					idleTime = idlingTime;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		if (!recordJson.has("app"))
		{
			JSONUtil.putQuietly(recordJson, "app", new JSONObject());
		}
		JSONObject app;
		try
		{
			app = recordJson.getJSONObject("app");
			app.put("applicationId", appKey);
			app.put("device", getDeviceInfo());
			recordJson.put("app", app);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		String recordId;
		// The engine starts first because its record id names the audio file. A null id skips
		// recording and is returned as is.
		recordId = engine.start(recordJson.toString(),vadEnable);
		if (null != recordId)
		{
			// Example: recordPath /sdcard/rec with id abc1 records to /sdcard/rec/abc1.wav. When
			// isDirectory is false, recordPath is used as the full file path.
			if (isDirectory)
			{
				dirPath = recordPath;
				String fileName = String.format(Locale.CHINA, "%s.wav", recordId);
				recordPath = appendPathComponent(recordPath, fileName);
				Log.i(TAG, "isDirectory:"+recordPath);
			}
			else {
				Log.i(TAG, "isNotDirectory:"+recordPath);
			}
			
			// With VAD on, the duration passed is 0, so the recorder sets no timer and VAD
			// messages or the caller end the recording. If the recorder fails to start, the engine
			// session is stopped and null is returned.
			int rv = recorder.start(recordPath, vadEnable?0f:recordDuration,
					isStoreUp);
			if (0 != rv)
			{
				engine.stop();
				recordId = null;
			}
		}
		
		return recordId;
	}
	
	public void stop()
	{
		// recorder.stop() uses the manual stop type, so the recorder listener leaves the engine
		// alone and the engine is stopped explicitly here. The idle clock is then turned off.
		if (recorder.isRecording())
		{
			recorder.stop();
		}
		if (engine.isRunning())
		{
			engine.stop();
		}
		if(recordStartTime != 0){
			recordStartTime=0;
		}
	}
	
	private void stop(int stopType)
	{
		if (recorder.isRecording())
		{
			recorder.stop(stopType);
		}
		if (engine.isRunning())
		{
			engine.stop();
		}
		if(recordStartTime != 0){
			recordStartTime=0;
		}
	}
	
	public MediaPlayer getMediaPlayer()
	{
		return recorder.getMediaPlayer();
	}
	
	public void reset()
	{
		// Turns the idle clock off, then stops recording and replay with the reset type and
		// cancels the engine session if it is running.
		if(recordStartTime != 0){
			recordStartTime=0;
		}
		recorder.reset();
		engine.reset();
	}
	
	public void forceCancel()
	{
		engine.forceCancel();
	}
	
	public void startReplay(String recordId)
	{
		recorder.startReplay(recordId);
	}
	
	public void stopReplay()
	{
		recorder.stopReplay();
	}
	
	public boolean isRecording()
	{
		return recorder == null ? false : recorder.isRecording();
	}
	
	public boolean isReplaying()
	{
		return recorder == null ? false : recorder.isReplaying();
	}
	
	public boolean isInitialized()
	{
		return engine != null && recorder != null && engine.isInitialized()
				&& recorder.isInitialized();
	}
	
	public static String getDeviceId(Context c)
	{
		return AiQEngine.getDeviceId(c);
	}
	
	private String appendPathComponent(String path, String component)
	{
		// Example: both /sdcard/rec/ and /sdcard/rec give /sdcard/rec/abc1.wav for abc1.wav.
		if (path.endsWith("/"))
		{
			return path + component;
		}
		
		return path + "/" + component;
	}
	/**
	 * 判断该录音编号对应的录音文件是否存在
	 */
	public boolean isValidRecordId(String recordId){
		// Returns false until a recording has started. Otherwise it puts the id into the last
		// recorded path, using the same pattern as startReplay, and checks whether that file
		// exists.
		boolean result = false;
		String recordFilePath = recorder.getRecordFilePath();
		if(!TextUtils.isEmpty(recordFilePath)){
			recordFilePath = recordFilePath.replaceAll("[a-fA-F0-9]+.wav", recordId + ".wav");
			File f = new File(recordFilePath);
			if(f!=null && f.exists()){
				result = true;
			}
		}
		return result;
	}
	
	private JSONObject getDeviceInfo()
	{
		JSONObject deviceInfo = new JSONObject();
		
		// Build
		
		JSONUtil.putQuietly(deviceInfo, "Build_VERSION_SDK_INT",
				Build.VERSION.SDK_INT);
		JSONUtil.putQuietly(deviceInfo, "Build_VERSION_RELEASE",
				Build.VERSION.RELEASE);
		
		// Any exception from the telephony lookups ends this block but keeps the keys already
		// added, and the Build and display entries below are still added.
		try
		{
			// TelephonyManager
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			
			JSONUtil.putQuietly(deviceInfo, "TelephonyManager_deviceId",
					telephonyManager.getDeviceId());
			JSONUtil.putQuietly(deviceInfo, "TelephonyManager_line1Number",
					telephonyManager.getLine1Number());
			JSONUtil.putQuietly(deviceInfo, "TelephonyManager_simSerialNumber",
					telephonyManager.getSimSerialNumber());
			JSONUtil.putQuietly(deviceInfo, "TelephonyManager_phoneType",
					telephonyManager.getPhoneType());
			JSONUtil.putQuietly(deviceInfo,
					"TelephonyManager_deviceSoftwareVersion",
					telephonyManager.getDeviceSoftwareVersion());
			JSONUtil.putQuietly(deviceInfo, "TelephonyManager_simCountryIso",
					telephonyManager.getSimCountryIso());
			
		}
		catch (Exception e)
		{
		}
		
		JSONUtil.putQuietly(deviceInfo, "Build_MODEL", Build.MODEL);
		JSONUtil.putQuietly(deviceInfo, "Build_DEVICE", Build.DEVICE);
		JSONUtil.putQuietly(deviceInfo, "Build_CPU_ABI", Build.CPU_ABI);
		JSONUtil.putQuietly(deviceInfo, "Build_HOST", Build.HOST);
		JSONUtil.putQuietly(deviceInfo, "Build_BRAND", Build.BRAND);
		JSONUtil.putQuietly(deviceInfo, "Build_MANUFACTURER",
				Build.MANUFACTURER);
		JSONUtil.putQuietly(deviceInfo, "Build_PRODUCT", Build.PRODUCT);
		JSONUtil.putQuietly(deviceInfo, "Build_FINGERPRINT",
				Build.FINGERPRINT);
		JSONUtil.putQuietly(deviceInfo, "Build_ID", Build.ID);
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		JSONUtil.putQuietly(deviceInfo, "DisplayMetrics_widthPixels",
				displayMetrics.widthPixels);
		JSONUtil.putQuietly(deviceInfo, "DisplayMetrics_heightPixels",
				displayMetrics.heightPixels);
		JSONUtil.putQuietly(deviceInfo, "DisplayMetrics_density", displayMetrics.density);
		
		return deviceInfo;
	}
}
