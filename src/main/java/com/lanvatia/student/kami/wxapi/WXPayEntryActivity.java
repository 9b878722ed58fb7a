package com.lanvatia.student.kami.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvatia.pay.PayUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayUtil.createPayService(this).handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        sendBroadcast(new Intent("com.lanvatia.pay.wechatPayCallback").putExtra("errCode", resp.errCode));
        finish();
    }
}
