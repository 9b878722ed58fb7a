/*
 * Checks that the KeepScreenOn plug-in sets and clears the window's keep-screen-on flag, and that
 * it turns down actions it does not know.
 */
package org.apache.cordova.keepscreenon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.WindowManager;

import com.lanvatia.student.kami.AppTestSupport;
import com.lanvatia.student.kami.MainActivity;

import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeepScreenOnTest {

    @Test
    public void keepScreenOnSetsAndClearsTheWindowFlag() throws Exception {
        MainActivity activity = AppTestSupport.startApp();
        CordovaPlugin plugin = AppTestSupport.plugin(activity, "KeepScreenOn");
        int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        AppTestSupport.execute(plugin, "keepScreenOn", "[]");
        // Masking with the flag checks only this bit and ignores other window flags.
        assertEquals(flag, activity.getWindow().getAttributes().flags & flag);

        AppTestSupport.execute(plugin, "removeKeepScreenOnStatus", "[]");
        assertEquals(0, activity.getWindow().getAttributes().flags & flag);

        // execute is called directly here, since AppTestSupport.execute does not return the
        // boolean. False is what Cordova gets for an action the plug-in does not handle.
        assertFalse(plugin.execute("other", new CordovaArgs(new JSONArray()), new AppTestSupport.Callback()));
    }
}
