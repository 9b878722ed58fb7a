// Stand-in for the push SDK's report sender; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.android.util;

import android.content.Context;

public class ReportHelper {
    public static void report(Context context, String type, String action, byte[] content) {}
}
