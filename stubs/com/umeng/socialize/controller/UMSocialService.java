// Stand-in for the Umeng social service: a share posts (200) only when a test marked the platform's
// app present and a share for that platform was given, else -101 (not authorized).
package com.umeng.socialize.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Shares are per instance but present apps are static, so setAppPresent affects every instance;
 * postShare calls onStart, then onComplete, synchronously.
 */
public class UMSocialService {

    private static final Set<SHARE_MEDIA> appsPresent = EnumSet.noneOf(SHARE_MEDIA.class);

    private final SocializeConfig config = new SocializeConfig();
    private final Map<SHARE_MEDIA, Object[]> shares = new EnumMap<>(SHARE_MEDIA.class);

    public static void setAppPresent(SHARE_MEDIA platform, boolean present) {
        if (present) {
            appsPresent.add(platform);
        } else {
            appsPresent.remove(platform);
        }
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(SHARE_MEDIA platform, String title, String text, String url, Bitmap image) {
        shares.put(platform, new Object[]{title, text, url, image});
    }

    public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
        listener.onStart();
        int code = appsPresent.contains(platform) && shares.containsKey(platform) ? 200 : -101;
        if (config.isShowToast()) {
            Toast.makeText(context, code == 200 ? "Shared" : "Share failed", Toast.LENGTH_SHORT).show();
        }
        listener.onComplete(platform, code, new SocializeEntity());
    }
}
