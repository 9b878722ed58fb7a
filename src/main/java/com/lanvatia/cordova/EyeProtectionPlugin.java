/*
 * A Cordova plugin that sets the current activity's window brightness to half the system
 * brightness, or lets the window follow the system setting again. execute posts the work to the UI
 * thread, where window attributes are changed. enable and disable then report through the callback
 * they were given. The system setting is only read, never written, so only this window changes.
 */
package com.lanvatia.cordova;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class EyeProtectionPlugin extends CordovaPlugin {

    private static final String TAG = EyeProtectionPlugin.class.getSimpleName();

    private static final String ENABLE = "enable";

    private static final String DISABLE = "disable";

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext cb) throws JSONException {
        super.execute(action, args, cb);

        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any other action does nothing here and leaves the callback unanswered, while
                // execute still returns true.
                if (action.equals(ENABLE)) {
                    enable(args, cb);

                } else if (action.equals(DISABLE)) {
                    disable(args, cb);
                }
            }
        });
        return true;
    }

    private void enable(JSONArray args, CallbackContext cb) {
        try {
            // The system brightness is an int from 0 to 255. It is halved with integer division,
            // so 201 becomes 100.
            int sysBrightness = Settings.System.getInt(cordova.getActivity().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            changeAppBrightness(cordova.getActivity(), sysBrightness/2);
            cb.success();
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            cb.error(e.getMessage());
        }
    }

    private void disable(JSONArray args, CallbackContext cb) {
        changeAppBrightness(cordova.getActivity(), -1);
        cb.success();
    }

    /**
     * Change the App brightness to desired level
     *
     * @param context                       Activity context
     * @param brightness brightness value, -1 restores the system brightness
     */
    private void changeAppBrightness(Context context, int brightness) {
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // This turns the 0–255 value into a 0.0–1.0 window fraction. Values of 0 or below,
            // other than -1, are raised to 1. For example, 100 gives 100/255 ≈ 0.392, and 0 gives
            // 1/255.
            lp.screenBrightness = (brightness <= 0 ? 1 : brightness) / 255f;
        }
        // Changed attributes take effect only after they are written back to the window.
        window.setAttributes(lp);
    }

}
