package com.lanvatia.thirdparty;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareManager {

    public static void share(Activity activity, SHARE_MEDIA platform, String title, String content, String shareUrl, String img) {
        byte[] bytes = Base64.decode(img, Base64.DEFAULT);
        Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        ThirdPartyUtil.createSocialService().setShareContent(platform, title, content, shareUrl, image);
    }
}
