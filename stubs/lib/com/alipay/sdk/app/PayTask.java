// Stand-in for PayTask of the Alipay SDK (com.alipay.sdk.app), which no registry serves.
// There is no Alipay here and this is billing: payV2 never pays and always answers unpaid,
// resultStatus "6001" (cancelled), never "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成：本机无法使用支付宝");
        return result;
    }
}
