// Stand-in for the Alipay SDK's payment task: answers unpaid (6001) unless a test sets a status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * Returns at once; Alipay's pay blocks while the user pays.
     */
    public String pay(String orderInfo, boolean showLoading) {
        String result = "9000".equals(resultStatus) ? orderInfo : "";
        return "resultStatus={" + resultStatus + "};memo={};result={" + result + "}";
    }
}
