// Stand-in for the push SDK's bundled Gson; made as ImCommandBase loads, fromJson unreached while its callers' strings stay hidden.
package com.google.gson.jpush;

public class Gson {
	/**
	 * Always null here, unlike Gson, which builds an object from the JSON.
	 */
	public <T> T fromJson(String json, Class<T> type) {
		return null;
	}
}
