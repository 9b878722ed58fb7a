package com.lanvatia.thirdparty;

import com.umeng.socialize.controller.UMSocialService;

public class ThirdPartyUtil {

    private static UMSocialService socialService;

    public static synchronized UMSocialService createSocialService() {
        if (socialService == null) {
            socialService = new UMSocialService();
        }
        return socialService;
    }
}
