package com.lanvatia.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON access that logs nothing and throws nothing: a failed get gives null, a failed put is dropped.
 */
public class JSONUtil {

	public static String getStringQuietly(JSONObject obj, String key) {
		try {
			return obj.getString(key);
		} catch (JSONException e) {
			return null;
		}
	}

	public static void putQuietly(JSONObject obj, String key, Object value) {
		try {
			obj.put(key, value);
		} catch (JSONException e) {
		}
	}
}
