// Stand-in for the Umeng analytics agent: keeps the session time locally and logs it.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class MobclickAgent {

    private static long resumedAt;

    public static void onResume(Context context) {
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static void onPause(Context context) {
        Log.d("MobclickAgent", context.getClass().getSimpleName() + " session ms: " + (SystemClock.elapsedRealtime() - resumedAt));
    }
}
