// Stand-in for the push SDK's bundled Gson builder; ImCommandBase makes its Gson with it as it loads.
package com.google.gson.jpush;

public class GsonBuilder {
	public GsonBuilder a() {
		return this;
	}

	public Gson create() {
		return new Gson();
	}
}
