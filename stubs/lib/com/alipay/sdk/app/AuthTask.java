// Billing stand-in for the Alipay SDK's AuthTask (no payment can be made here).
// authV2 answers unpaid: resultStatus "6001" (user cancelled). A test, by its own call to
// setNextResult, may set the answer the next authV2 gives; nothing in the app calls it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    private static Map<String, String> nextResult;

    public AuthTask(Activity activity) {
    }

    public static void setNextResult(Map<String, String> result) {
        nextResult = result;
    }

    /**
     * authInfo and isShowLoading are ignored here; the Alipay SDK's authV2 opens Alipay with
     * authInfo and blocks until the user answers.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        if (nextResult != null) {
            Map<String, String> result = nextResult;
            nextResult = null;
            return result;
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
