/*
 * Calls the share action and checks its callback messages. UMSocialService's static flag controls
 * whether the weixin app counts as installed, so the tests can check both outcomes.
 */
package com.lanvatia.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvatia.student.kami.AppTestSupport;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.apache.cordova.CordovaPlugin;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UmengAnalyticsPluginTest {

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";

    /**
     * Each test gets a fresh app and plug-in, because JUnit makes a new instance per test.
     */
    private final CordovaPlugin plugin = AppTestSupport.plugin(AppTestSupport.startApp(), "UmengAnalyticsPlugin");

    @After
    public void removeApps() {
        UMSocialService.setAppPresent(SHARE_MEDIA.WEIXIN, false);
    }

    /**
     * Builds one JSON argument array. The image is passed in, either as a data URL or as raw
     * base64.
     */
    private static String share(String platformType, String img) {
        return "[{\"platformType\":\"" + platformType + "\",\"title\":\"Unit 3\",\"content\":\"My score: 92\","
                + "\"shareUrl\":\"https://example.com/s/3\",\"img\":\"" + img + "\"}]";
    }

    @Test
    public void shareToWechatSucceedsOnlyWhenWechatIsPresent() throws Exception {
        AppTestSupport.Callback absent = AppTestSupport.execute(plugin, "share", share("wechat", "data:image/png;base64," + PNG));
        assertFalse(absent.ok());
        // With the app absent, the share fails with the platform message.
        assertEquals("分享失败，该平台没有授权", absent.text());

        UMSocialService.setAppPresent(SHARE_MEDIA.WEIXIN, true);
        AppTestSupport.Callback present = AppTestSupport.execute(plugin, "share", share("wechat", "data:image/png;base64," + PNG));
        assertTrue(present.ok());
        assertEquals("分享成功", present.text());
    }

    @Test
    public void shareRejectsMissingPlatformEmptyImageAndUnknownPlatform() throws Exception {
        assertEquals("缺少必要参数", AppTestSupport.execute(plugin, "share", "[{\"title\":\"t\"}]").text());
        // "data:," is a data URL with an empty payload, which the plug-in rejects as an invalid
        // image.
        assertEquals("无效的图片资源（invalid base64）", AppTestSupport.execute(plugin, "share", share("wechat", "data:,")).text());
        // An unknown platform is reported as unsupported even with a raw base64 image.
        AppTestSupport.Callback unknown = AppTestSupport.execute(plugin, "share", share("x", PNG));
        assertFalse(unknown.ok());
        assertEquals("不支持的平台", unknown.text());
    }
}
