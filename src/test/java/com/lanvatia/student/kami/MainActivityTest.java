/*
 * Starts the app and checks that its WebView loads the local start page, and that each of the
 * seven plug-in features resolves to an instance of its class.
 */
package com.lanvatia.student.kami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvatia.cordova.AIEnginePlugin;
import com.lanvatia.cordova.DatePickerPlugin;
import com.lanvatia.cordova.EyeProtectionPlugin;
import com.lanvatia.cordova.LanvatiaPayPlugin;
import com.lanvatia.cordova.UmengAnalyticsPlugin;
import com.lanvatia.cordova.ZipPlugin;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.keepscreenon.KeepScreenOn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLoadsTheStartPageAndEveryPlugin() {
        MainActivity activity = AppTestSupport.startApp();
        // The page load is posted to the main looper, so the looper is idled before reading the
        // URL.
        ShadowLooper.idleMainLooper();
        CordovaWebView appView = AppTestSupport.appView(activity);
        assertEquals("https://localhost/index.html", appView.getUrl());

        // Each feature is named after its class's simple name, so the lookup below passes
        // getSimpleName as the feature name.
        Class<?>[] classes = {AIEnginePlugin.class, DatePickerPlugin.class, EyeProtectionPlugin.class,
                LanvatiaPayPlugin.class, UmengAnalyticsPlugin.class, ZipPlugin.class, KeepScreenOn.class};
        for (Class<?> pluginClass : classes) {
            // The class name is the failure message, so a failing lookup shows which plug-in was
            // missing.
            assertTrue(pluginClass.getSimpleName(),
                    pluginClass.isInstance(AppTestSupport.plugin(activity, pluginClass.getSimpleName())));
        }
    }
}
