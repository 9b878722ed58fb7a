/*
 * Wraps a native speech engine handle. The constructor creates the handle from a JSON config,
 * start opens a session and returns its record id, perform feeds audio into it, and stop, reset or
 * forceCancel end it. Results come back on a native callback, which posts each JSON message to the
 * main thread and hands it to the listener as either a VAD message or a response. Only a
 * successful start sets isRunning, and stop or reset clears it.
 */
package com.lanvatia.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvatia.AIEngine;
import com.lanvatia.core.listeners.IQEngineListener;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class AiQEngine
{
	private long engine;
	private Context c;
	private IQEngineListener listener;
	private boolean vadEnable;
	private boolean isRunning = false;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * The native side passes the record id as a fixed-size byte buffer. String.trim strips
	 * trailing NUL padding as well as spaces, because it removes every character up to U+0020.
	 */
	private AIEngine.aiengine_callback aiengineCallback = new AIEngine.aiengine_callback()
	{
		@Override
		public int run(byte[] rid, int type, byte[] data, int size)
		{
			String recordId = new String(rid).trim();
			engineIntervalCallback(recordId, type, data, size);
			return 0;
		}
	};
	
	public AiQEngine(final Context c, JSONObject cfg)
	{
		super();
		
		this.c = c;
		engine = AIEngine.aiengine_new(cfg.toString(), c);
	}
	
	public long getEngine()
	{
		return engine;
	}
	
	public void release()
	{
		if (0 != engine)
		{
			AIEngine.aiengine_delete(engine);
		}
	}
	
	private JSONObject readProvision(JSONObject cfg)
	{
		JSONObject resultObj = null;
		try
		{
			String provisionPath= cfg.getString("provision");
			String provison = AiQEngine.opt(5, provisionPath);
			resultObj = new JSONObject(provison);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return resultObj;
	}
	
	public void setAiQEngineListener(IQEngineListener listener)
	{
		this.listener = listener;
	}
	
	public String start(String json)
	{
		return start(json,false);
	}
	
	public String start(String json,boolean vadEnable)
	{
		this.vadEnable = vadEnable;
		// The native call writes the new record id into this 64-byte buffer. A non-zero return
		// means no session started, so the method returns null and leaves isRunning unchanged.
		byte[] rid = new byte[64];
		int rv = AIEngine.aiengine_start(engine, json, rid, aiengineCallback,c);
		if (0 != rv)
		{
			return null;
		}

		isRunning = true;
		return new String(rid).trim();
	}
	
	public void perform(byte[] data, int size)
	{
		AIEngine.aiengine_feed(engine, data, size);
	}
	
	public void stop()
	{
		AIEngine.aiengine_stop(engine);
		isRunning = false;
	}
	
	/**
	 * Cancels only a session this object has marked as running, then clears the flag. forceCancel
	 * skips the flag check and cancels whenever a handle exists, and it leaves isRunning as it
	 * was.
	 */
	public void reset()
	{
		if (isRunning)
		{
			AIEngine.aiengine_cancel(engine);
			isRunning = false;
		}
	}
	
	public void forceCancel()
	{
		if (isInitialized())
		{
			AIEngine.aiengine_cancel(engine);
		}
	}
	
	public boolean isRunning()
	{
		return isRunning;
	}
	
	public boolean isInitialized()
	{
		return !(0 == engine);
	}
	
	public static String getDeviceId(Context c)
	{
		byte[] buf = new byte[64];
		AIEngine.aiengine_get_device_id(buf, c);
		return new String(buf).trim();
	}
	
	public static String opt(int opt, String data)
	{
		byte[] buf = Arrays.copyOf(data.getBytes(), 1024);
		AIEngine.aiengine_opt(0, opt, buf, 1024);
		return new String(buf);
	}

	private void engineIntervalCallback(String recordId, int type, byte[] data,
			int size)
	{
		// Forwards only JSON messages, and only when a listener is set. The payload is the first
		// size bytes of data, and posting to the main looper makes every listener call run on the
		// main thread.
		if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON && listener != null)
		{
			String json = new String(data, 0, size).trim();
			mainHandler.post(new AiQEngineDidReceiveResponseJson(this, recordId,
					json));
		}
	}
	
	private class AiQEngineDidReceiveResponseJson implements Runnable
	{
		private AiQEngine engine;
		private String recordId;
		private String json;
		
		public AiQEngineDidReceiveResponseJson(final AiQEngine aiQEngine, final String recordId, final String json)
		{
			super();
			
			this.engine = aiQEngine;
			this.recordId = recordId;
			this.json = json;
		}

		@Override
		public void run()
		{
			// vadEnable is read when this runs, not when the message was posted. With VAD on, JSON
			// that has a vad_status key goes to onReceiveVadJson and stops there. Everything else
			// goes to onReceiveResponseJson: messages without that key, messages that fail to
			// parse, and all messages when VAD is off.
			if(vadEnable){
				try
				{
					JSONObject object = new JSONObject(json);
					if (object.has("vad_status"))
					{
						if (listener != null)
						{
							listener.onReceiveVadJson(engine, recordId, json);
						}
						return;
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			if (listener != null)
			{
				listener.onReceiveResponseJson(engine, recordId, json);
			}
		}
	}
}
