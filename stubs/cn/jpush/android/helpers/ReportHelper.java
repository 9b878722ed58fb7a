// Stand-in for the push SDK's message report helper; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.android.helpers;

import android.content.Context;

public class ReportHelper {
    public static void report(String messageId, int code, Context context) {}
}
