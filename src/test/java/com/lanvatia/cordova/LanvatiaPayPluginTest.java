/*
 * Runs the pay plug-in's "pay" and "jumpToWechat" actions and checks the callback results. PayTask
 * and WXAPIFactory expose static setters that decide the answer the pay services give. Alipay
 * answers asynchronously and is awaited. The weixin path answers once WXPayEntryActivity is
 * started from the plug-in's intent. Both paths report the same status strings.
 */
package com.lanvatia.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.lanvatia.student.kami.AppTestSupport;
import com.lanvatia.student.kami.MainActivity;
import com.lanvatia.student.kami.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.cordova.CordovaPlugin;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanvatiaPayPluginTest {

    /**
     * Arguments whose payInfo is itself JSON text, so its quotes are escaped once for that inner
     * JSON and again for the Java string.
     */
    private static final String WEIXIN_PAY = "[{\"platformType\":\"weixin\",\"payInfo\":"
            + "\"{\\\"appid\\\":\\\"wx1\\\",\\\"partnerid\\\":\\\"p1\\\",\\\"prepayid\\\":\\\"pp1\\\",\\\"noncestr\\\":\\\"n1\\\","
            + "\\\"timestamp\\\":\\\"1700000000\\\",\\\"package\\\":\\\"Sign=WXPay\\\",\\\"sign\\\":\\\"s1\\\"}\"}]";

    /**
     * JUnit builds a new instance for every test, so each test gets its own app and plug-in.
     */
    private final MainActivity activity = AppTestSupport.startApp();
    private final CordovaPlugin plugin = AppTestSupport.plugin(activity, "LanvatiaPayPlugin");

    /**
     * The service answers are static and would leak into later tests, so they go back to the
     * unpaid answers after each test.
     */
    @After
    public void resetServices() {
        PayTask.setResultStatus("6001");
        WXAPIFactory.setPayErrCode(-2);
    }

    @Test
    public void alipayReportsUnpaidUntilTheServiceAnswersPaid() throws Exception {
        String args = "[{\"platformType\":\"alipay\",\"payInfo\":\"app_id=1&biz_content=x&sign=y\"}]";
        // The answer arrives later on the main looper, so await polls until one result is there.
        AppTestSupport.Callback unpaid = AppTestSupport.execute(plugin, "pay", args).await(1);
        assertFalse(unpaid.ok());
        assertEquals("6001", unpaid.text());

        PayTask.setResultStatus("9000");
        AppTestSupport.Callback paid = AppTestSupport.execute(plugin, "pay", args).await(1);
        assertTrue(paid.ok());
        assertEquals("9000", paid.text());
    }

    @Test
    public void weixinPayAnswersThroughWXPayEntryActivity() throws Exception {
        AppTestSupport.Callback unpaid = payWeixin();
        assertFalse(unpaid.ok());
        assertEquals("6001", unpaid.text());

        WXAPIFactory.setPayErrCode(0);
        AppTestSupport.Callback paid = payWeixin();
        assertTrue(paid.ok());
        assertEquals("9000", paid.text());

        AppTestSupport.Callback notJson = AppTestSupport.execute(plugin, "pay",
                "[{\"platformType\":\"weixin\",\"payInfo\":\"prepayid=pp1\"}]");
        // Without JSON payInfo the failure comes back synchronously, with no entry activity to
        // drive.
        assertEquals("4000", notJson.text());
    }

    /**
     * Starts a weixin payment, then builds and sets up the WXPayEntryActivity the plug-in
     * launched. Setting it up delivers the pay answer and finishes it. Only after that does the
     * pending callback get its result.
     */
    private AppTestSupport.Callback payWeixin() throws Exception {
        AppTestSupport.Callback callback = AppTestSupport.execute(plugin, "pay", WEIXIN_PAY);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), started.getComponent().getClassName());
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, started).setup().get();
        assertTrue(entry.isFinishing());
        return callback.await(1);
    }

    @Test
    public void payRejectsMissingParametersAndUnknownPlatforms() throws Exception {
        // A missing platformType and a missing payInfo give the same message.
        assertEquals("缺少必要参数", AppTestSupport.execute(plugin, "pay", "[{\"payInfo\":\"x\"}]").text());
        assertEquals("缺少必要参数", AppTestSupport.execute(plugin, "pay", "[{\"platformType\":\"alipay\"}]").text());
        AppTestSupport.Callback unknown = AppTestSupport.execute(plugin, "pay", "[{\"platformType\":\"x\",\"payInfo\":\"y\"}]");
        assertFalse(unknown.ok());
        // The rejection message ends with the platform name that was passed in.
        assertEquals("不支持的支付平台：x", unknown.text());
    }

    @Test
    public void jumpToWechatCopiesTheNameAndOpensWechat() throws Exception {
        AppTestSupport.execute(plugin, "jumpToWechat", "[]");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The action first puts a fixed name on the clipboard and then launches the launcher
        // activity of the named package.
        assertEquals("示例学习助手", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", started.getComponent().getPackageName());
        assertEquals("com.tencent.mm.ui.LauncherUI", started.getComponent().getClassName());
    }
}
