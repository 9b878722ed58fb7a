// Stand-in for the native speech scoring engine and its cloud server: scores by the share of fed audio loud enough for speech.
package com.lanvatia;

import android.content.Context;
import android.provider.Settings;

import com.lanvatia.common.VolumeHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * aiengine_new hands out rising handles; aiengine_start opens a session whose audio aiengine_feed
 * counts (replying vad_status per buffer when vad is on), and aiengine_stop replies once with a
 * score through the callback.
 */
public class AIEngine
{
	public static final int AIENGINE_MESSAGE_TYPE_JSON = 1;
	// Level (VolumeHelper's dB, about an RMS of 500) from which a buffer of 16-bit samples counts as speech.
	private static final double SPEECH_DB = 54;
	// Handle to its latest session (null until the first start). Every call on them holds the class lock.
	private static final Map<Long, Session> sessions = new HashMap<Long, Session>();
	private static long lastHandle = 0;
	
	public interface aiengine_callback
	{
		int run(byte[] id, int type, byte[] data, int size);
	}
	
	private static class Session
	{
		aiengine_callback callback;
		String recordId;
		JSONObject request;
		boolean vad, running = true;
		int buffers, loudBuffers;
	}
	
	public static synchronized long aiengine_new(String cfg, Context c)
	{
		sessions.put(++lastHandle, null);
		return lastHandle;
	}
	
	public static synchronized int aiengine_delete(long engine)
	{
		if (!sessions.containsKey(engine))
			return -1;
		sessions.remove(engine);
		return 0;
	}
	
	public static synchronized int aiengine_start(long engine, String param, byte[] id, aiengine_callback cb, Context c)
	{
		if (!sessions.containsKey(engine))
			return -1;
		try
		{
			JSONObject start = new JSONObject(param);
			JSONObject vad = start.optJSONObject("vad");
			Session s = new Session();
			s.callback = cb;
			s.recordId = UUID.randomUUID().toString().replace("-", "");
			s.request = start.has("request") ? start.getJSONObject("request") : new JSONObject();
			s.vad = vad != null && vad.optInt("vadEnable") == 1;
			sessions.put(engine, s);
			write(s.recordId, id);
			return 0;
		}
		catch (JSONException e)
		{
			return -1;
		}
	}
	
	public static synchronized int aiengine_feed(long engine, byte[] data, int size)
	{
		Session s = sessions.get(engine);
		if (s == null || !s.running)
			return -1;
		boolean loud = VolumeHelper.getVolume(data, size) >= SPEECH_DB;
		s.buffers++;
		if (loud)
			s.loudBuffers++;
		if (s.vad)
			reply(s, "{\"vad_status\":" + (loud ? 1 : 0) + "}");
		return 0;
	}
	
	public static synchronized int aiengine_stop(long engine)
	{
		Session s = sessions.get(engine);
		if (s == null || !s.running)
			return -1;
		s.running = false;
		try
		{
			reply(s, result(s));
			return 0;
		}
		catch (JSONException e)
		{
			return -1;
		}
	}
	
	public static synchronized int aiengine_cancel(long engine)
	{
		Session s = sessions.get(engine);
		if (s == null)
			return -1;
		s.running = false;
		return 0;
	}
	
	public static int aiengine_get_device_id(byte[] buf, Context c)
	{
		String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null)
			return -1;
		write(id, buf);
		return 0;
	}
	
	// No option is supported; the buffer is left as it is.
	public static int aiengine_opt(long engine, int opt, byte[] data, int size)
	{
		return -1;
	}
	
	private static String result(Session s) throws JSONException
	{
		JSONObject answer = new JSONObject().put("recordId", s.recordId);
		if (s.buffers == 0)
			return answer.put("errId", 40001).put("error", "no audio was fed").toString();
		double share = (double) s.loudBuffers / s.buffers;
		// For 3 loud buffers out of 4 with rank 100, share 0.75 gives overall 75, and
		// en.sent.recscore then gets status 20000 since share exceeds 0.5.
		int score = (int) Math.round(share * s.request.optInt("rank", 100));
		JSONObject result = new JSONObject().put("overall", score);
		if ("en.sent.recscore".equals(s.request.optString("coreType")))
		{
			int status = share > 0.5 ? 20000 : share > 0 ? 20002 : 20001;
			result.put("conf", score).put("recscore", new JSONObject().put("status_code", status));
		}
		return answer.put("refText", s.request.opt("refText")).put("result", result).toString();
	}
	
	private static void write(String text, byte[] buf)
	{
		byte[] bytes = text.getBytes();
		System.arraycopy(bytes, 0, buf, 0, Math.min(bytes.length, buf.length));
	}
	
	private static void reply(Session s, String json)
	{
		byte[] data = json.getBytes();
		s.callback.run(s.recordId.getBytes(), AIENGINE_MESSAGE_TYPE_JSON, data, data.length);
	}
}
