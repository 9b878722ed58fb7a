// Stand-in for the push SDK's bundled Gson Expose annotation; nothing reaches it while its callers' strings stay hidden.
package com.google.gson.jpush.annotations;

public @interface Expose {
}
