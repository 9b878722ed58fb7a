/*
 * A Cordova plugin that turns the keep-screen-on flag of the app's window on or off, depending on
 * the action name sent from JavaScript.
 */
package org.apache.cordova.keepscreenon;

import android.app.Activity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class KeepScreenOn extends CordovaPlugin {

	private static final String TAG = "KeepScreenOn";

	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException {
		Log.v(TAG, "Executing action: " + action);
		boolean status = true;
		final Activity activity = this.cordova.getActivity();
		final Window window = activity.getWindow();
		if (action.equals("removeKeepScreenOnStatus")) {
			// Window flags must be changed on the UI thread, and Cordova does not call execute on
			// that thread, so the change is posted rather than done inline.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			});
		} else if (action.equals("keepScreenOn")) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			});
		}else {
			// Returning false tells Cordova this plugin does not know the action.
			status = false;
		}
		return status;
	}
}
