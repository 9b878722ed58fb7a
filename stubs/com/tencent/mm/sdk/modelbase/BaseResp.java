// Stand-in for the WeChat SDK's response to a request.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;
}
