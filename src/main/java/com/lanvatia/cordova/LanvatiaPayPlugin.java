/*
 * A Cordova plugin that starts a payment through the Alipay SDK or the WeChat SDK and reports the
 * outcome to JavaScript as status strings. It can also copy a fixed text to the clipboard and open
 * the WeChat main screen. The pay action saves its callback in cb_pay. Alipay runs on a background
 * thread and answers directly. WeChat answers later through a broadcast, caught by the receiver
 * registered in initialize and unregistered in onDestroy. Both paths report success as "9000";
 * Alipay's "8000" also counts as success.
 */
package com.lanvatia.cordova;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lanvatia.pay.PayUtil;
import com.lanvatia.pay.entity.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanvatiaPayPlugin extends CordovaPlugin {

    private static final String TAG = LanvatiaPayPlugin.class.getCanonicalName();


    private static final String PAY = "pay";
    private static final String JUMPTOWECHAT = "jumpToWechat";

    public static final String PLATFORM_ALIPAY = "alipay";
    public static final String PLATFORM_WEIXIN = "weixin";
    /** Signature permission a sender of the WeChat pay callback must hold, so other apps can't fake a result. */
    public static final String PAY_CALLBACK_PERMISSION = "com.lanvatia.pay.permission.WECHAT_PAY_CALLBACK";

    /**
     * Only the latest pay call's callback is kept. A second call made before the first result
     * arrives replaces it, and the earlier caller gets no reply.
     */
    private CallbackContext cb_pay;

    private IntentFilter intentFilter;
    /*
    接收微信支付结果广播
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (cb_pay != null) {
                // The WeChat errCode is mapped to the strings the Alipay path uses. 0 becomes
                // success "9000", and -2 becomes error "6001". Any other value, including a
                // missing extra (which defaults to -1), becomes error "4000".
                int errCode = intent.getIntExtra("errCode", -1);
                if (errCode == 0) {
                    cb_pay.success("9000");
                } else if (errCode == -2) {
                    cb_pay.error("6001");
                } else {
                    cb_pay.error("4000");
                }
            }
        }
    };


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext cb) throws JSONException {
        super.execute(action, args, cb);
        if (action.equals(PAY)) {
            cb_pay = cb;
            pay(args);
        } else if (action.equals(JUMPTOWECHAT)) {
            jumpToWechat(args);
        }
        return true;
    }

    private void pay(JSONArray args) {
        try {
            // getJSONObject throws when args[0] is absent or not an object; it does not return
            // null. That case therefore lands in the catch below, which only prints the stack
            // trace.
            if (args != null && args.getJSONObject(0) != null) {
                JSONObject obj = args.getJSONObject(0);
                // Both keys must be present, not JSON null and not empty. The optString calls
                // below then always find text.
                if (obj.isNull("platformType") || TextUtils.isEmpty(obj.getString("platformType"))
                        || obj.isNull("payInfo") || TextUtils.isEmpty(obj.getString("payInfo"))) {
                    // 缺少必要参数
                    cb_pay.error("缺少必要参数");
                    return;
                }
                String platformType = obj.optString("platformType");
                String payInfo = obj.optString("payInfo");
                payTo(platformType, payInfo);
            } else {
                // 缺少必要参数
                cb_pay.error("缺少必要参数");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将一段固定文字复制到剪贴板，然后启动微信主界面
     *
     * @param args
     */
    private void jumpToWechat(JSONArray args) {
        // 复制一段文字
        // 得到剪贴板管理器
        ClipboardManager clipboard = (ClipboardManager) cordova.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // data为ClipData的一个对象
        ClipData cd = ClipData.newPlainText("name", "示例学习助手");
        // 设置剪贴板
        clipboard.setPrimaryClip(cd);

        // 直接启动微信主界面
        try {
            // The intent names the WeChat launcher activity as an explicit component.
            // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            cordova.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no activity matches the component, meaning the app is not installed.
            // Only a toast is shown, because jumpToWechat has no callback to answer.
            Toast.makeText(cordova.getActivity(), "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void payTo(String platformType, String payInfo) {
        // platformType must equal one of the two constants exactly, case included. Any other value
        // is reported as an unsupported platform.
        if (platformType.equals(PLATFORM_ALIPAY)) {
            payToAli(payInfo);
        } else if (platformType.equals(PLATFORM_WEIXIN)) {
            payToWeixin(payInfo);
        } else {
            cb_pay.error("不支持的支付平台：" + platformType);
        }
    }

    private void payToAli(final String payInfo) {
        // The Alipay call runs on a new thread, so execute returns before any result exists. The
        // Runnable then answers cb_pay itself.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(cordova.getActivity());
                String result = alipay.pay(payInfo, true);
                PayResult payResult = new PayResult(result);
                /**
                 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                if (TextUtils.equals(resultStatus, "9000")) {
                    cb_pay.success(resultStatus);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    cb_pay.success(resultStatus);
                } else {
                    cb_pay.error(resultStatus);
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void payToWeixin(String payInfo) {
        try {
            // payInfo must be a JSON object string holding all seven keys read below. Any missing
            // key throws and is reported as error "4000".
            JSONObject json = new JSONObject(payInfo);
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
            // This only sends the request. The result comes back later through broadcastReceiver,
            // not through this method.
            PayUtil.createPayService(cordova.getActivity()).sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
            cb_pay.error("4000");
        }
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        // Registration happens once, when the plugin loads. The matching unregisterReceiver call
        // is in onDestroy.
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.lanvatia.pay.wechatPayCallback");
        if (broadcastReceiver != null) {
            cordova.getActivity().registerReceiver(broadcastReceiver, intentFilter, PAY_CALLBACK_PERMISSION, null);
        }
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (broadcastReceiver != null) {
            cordova.getActivity().unregisterReceiver(broadcastReceiver);
        }
    }
}
