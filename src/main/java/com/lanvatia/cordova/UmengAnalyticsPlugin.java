/*
 * A Cordova plugin that shares a title, text, link and base64 image to one of four social targets,
 * and forwards activity lifecycle events to Umeng analytics. share checks the JSON arguments,
 * strips any data-URL prefix from the image, maps platformType to a SHARE_MEDIA value and hands
 * off to shareTo. A result can reach JavaScript by two routes: the SDK's post listener, or a
 * broadcast caught by the receiver registered in initialize. Both routes map 200 to success and
 * -101 to a not-authorised error. Analytics session calls follow initialize, onPause and onResume.
 */
package com.lanvatia.cordova;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lanvatia.thirdparty.ShareManager;
import com.lanvatia.thirdparty.ThirdPartyUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h3>统计和分享的实现</h3><br>
 */
public class UmengAnalyticsPlugin extends CordovaPlugin {

    private static final String TAG = UmengAnalyticsPlugin.class.getCanonicalName();

    private static final String INIT = "init";
    private static final String SHARE = "share";

    private CallbackContext cb_init;
    /**
     * Only the latest share call's callback is kept. An earlier pending call gets no reply once it
     * is replaced.
     */
    private CallbackContext cb_share;

    private IntentFilter intentFilter;

    /**
     * 接收微信分享结果的广播
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (cb_share != null) {
                // A missing stCode defaults to 0, which falls through to the generic
                // failed-or-cancelled message.
                int stCode = intent.getIntExtra("stCode", 0);
                if (stCode == 200) {
                    cb_share.success("分享成功");
                } else if (stCode == -101) {
                    cb_share.error("分享失败，该平台没有授权");
                } else {
                    cb_share.error("分享失败或取消");
                }
            }
        }
    };

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext cb) throws JSONException {
        super.execute(action, args, cb);
        // init is acknowledged at once. An unknown action returns false, which Cordova reports to
        // JavaScript as an invalid action.
        if (action.equals(INIT)) {
            // init 不做处理
            cb.success();
        } else if (action.equals(SHARE)) {
            cb_share = cb;
            share(args);
        } else {
            return false;
        }
        return true;
    }

    private void share(JSONArray args) {
        try {
            if (args != null && args.getJSONObject(0) != null) {
                JSONObject obj = args.getJSONObject(0);
                if (obj.isNull("platformType") || TextUtils.isEmpty(obj.getString("platformType"))) {
                    cb_share.error("缺少必要参数");
                    return;
                }
                String platformType = obj.optString("platformType");
                String title = obj.optString("title");
                String content = obj.optString("content");
                String shareUrl = obj.optString("shareUrl");
                String img = obj.optString("img");//base64字符串
                //处理 img
                if (img.contains(",")) {//带有前缀，去掉逗号及之前的部分
                    if (img.indexOf(",") >= img.length() - 1) {//逗号之后没有数据
                        cb_share.error("无效的图片资源（invalid base64）");
                        return;
                    } else {//截取逗号之后的数据
                        img = img.substring(img.indexOf(",") + 1);
                    }
                }
                // Only these four names are accepted, and the match is case-sensitive.
                SHARE_MEDIA media = null;
                if ("qq".equals(platformType)) {
                    media = SHARE_MEDIA.QQ;
                } else if ("qqZone".equals(platformType)) {
                    media = SHARE_MEDIA.QZONE;
                } else if ("wechat".equals(platformType)) {
                    media = SHARE_MEDIA.WEIXIN;
                } else if ("wechatCircle".equals(platformType)) {
                    media = SHARE_MEDIA.WEIXIN_CIRCLE;
                } else {
                    cb_share.error("不支持的平台");
                    return;
                }
                shareTo(media, title, content, shareUrl, img);
            } else {
                // 缺少必要参数
                cb_share.error("缺少必要参数");
            }
        } catch (JSONException e) {
            // Reached when args[0] is missing or not an object, or when platformType is absent.
            // getJSONObject and getString throw in those cases rather than returning null.
            e.printStackTrace();
            cb_share.error("缺少必要参数");
        }
    }

    private void shareTo(SHARE_MEDIA media, String title, String content, String shareUrl, String img) {
        // 分享成功或失败 的提示信息关闭
        ThirdPartyUtil.createSocialService().getConfig().closeToast();
        ShareManager.share(cordova.getActivity(), media, title, content, shareUrl, img);
        // 分享监听回调
        ThirdPartyUtil.createSocialService().postShare(cordova.getActivity(), media, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    cb_share.success("分享成功");
                } else if (eCode == -101) {
                    cb_share.error("分享失败，该平台没有授权");
                } else {
                    cb_share.error("分享失败或取消");
                }
            }
        });
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        intentFilter = new IntentFilter();
        intentFilter.addAction("com.lanvatia.thirdparty.wechatCallback");
        if (broadcastReceiver != null) {
            cordova.getActivity().registerReceiver(broadcastReceiver, intentFilter);
        }
        // An analytics session starts when the plugin loads. onPause and onResume below pair each
        // pause with a resume.
        MobclickAgent.onResume(cordova.getActivity());
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        MobclickAgent.onPause(cordova.getActivity());
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        MobclickAgent.onResume(cordova.getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This undoes the registration made in initialize, on the same activity.
        if (broadcastReceiver != null) {
            cordova.getActivity().unregisterReceiver(broadcastReceiver);
        }
    }
}
