package com.lanvatia.student.kami;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the app under Robolectric and reaches its plug-ins the way Cordova's PluginManager does.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static MainActivity startApp() {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static CordovaWebView appView(MainActivity activity) {
        try {
            // appView is a field of CordovaActivity read by reflection; if it is renamed, every
            // test fails here with an AssertionError.
            Field field = CordovaActivity.class.getDeclaredField("appView");
            field.setAccessible(true);
            return (CordovaWebView) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The plug-in of the feature named in config.xml, created and initialized on first use. */
    public static CordovaPlugin plugin(MainActivity activity, String feature) {
        return appView(activity).getPluginManager().getPlugin(feature);
    }

    /** Calls the action with the JSON array text as its arguments; the callback keeps what it gets. */
    public static Callback execute(CordovaPlugin plugin, String action, String args) throws JSONException {
        Callback callback = new Callback();
        // The boolean that execute returns is dropped here; a test that needs it calls the plugin
        // itself.
        plugin.execute(action, new JSONArray(args), callback);
        // Runs work posted to the main thread. Results sent from other threads need await.
        ShadowLooper.idleMainLooper();
        return callback;
    }

    /** A CallbackContext that keeps every result sent to it. */
    public static final class Callback extends CallbackContext {
        /**
         * Copy-on-write, because plugins may add results from other threads while the test thread
         * reads.
         */
        public final List<PluginResult> results = new CopyOnWriteArrayList<>();

        public Callback() {
            // No web view is needed: sendPluginResult is overridden, so results stay in this list.
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
        }

        /** Runs the main looper until the callback has at least count results, or fails after 10 s. */
        public Callback await(int count) {
            // 10 s in nanoseconds. The loop polls every 10 ms and idles the main looper each time.
            long deadline = System.nanoTime() + 10_000_000_000L;
            while (results.size() < count) {
                if (System.nanoTime() > deadline) {
                    throw new AssertionError("no result after 10 s, got " + results.size());
                }
                ShadowLooper.idleMainLooper();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            return this;
        }

        public PluginResult last() {
            // Throws if no result has arrived yet, so ok() and text() fail on an empty list.
            return results.get(results.size() - 1);
        }

        public boolean ok() {
            // getStatus gives the ordinal of the status.
            return last().getStatus() == PluginResult.Status.OK.ordinal();
        }

        /** The last message: a string as it was sent, anything else as JSON text. */
        public String text() {
            PluginResult result = last();
            return result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING
                    ? result.getStrMessage() : result.getMessage();
        }
    }
}
