/*
 * Checks that enabling eye protection sets the window brightness to half of the device's
 * brightness setting, and that disabling it hands control back to the system.
 */
package com.lanvatia.cordova;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;
import android.view.WindowManager;

import com.lanvatia.student.kami.AppTestSupport;
import com.lanvatia.student.kami.MainActivity;

import org.apache.cordova.CordovaPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EyeProtectionPluginTest {

    @Test
    public void enableHalvesTheDeviceBrightnessAndDisableRestoresIt() throws Exception {
        MainActivity activity = AppTestSupport.startApp();
        // The setting runs from 0 to 255, so 200 is the value the plug-in should halve.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        CordovaPlugin plugin = AppTestSupport.plugin(activity, "EyeProtectionPlugin");

        AppTestSupport.execute(plugin, "enable", "[]");
        // Half of 200 is 100, and the window takes brightness as a fraction of 255.
        assertEquals(100 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);

        AppTestSupport.execute(plugin, "disable", "[]");
        // BRIGHTNESS_OVERRIDE_NONE lets the window follow the system setting again.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                activity.getWindow().getAttributes().screenBrightness, 0.0001f);
    }
}
