package com.lanvatia.pay;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayUtil {

    public static IWXAPI createPayService(Context context) {
        return WXAPIFactory.createWXAPI(context);
    }
}
