// Stand-in for the Umeng social SDK's service settings.
package com.umeng.socialize.bean;

public class SocializeConfig {

    private boolean showToast = true;

    public void closeToast() {
        showToast = false;
    }

    public boolean isShowToast() {
        return showToast;
    }
}
