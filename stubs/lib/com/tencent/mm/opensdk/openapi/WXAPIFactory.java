// Billing stand-in for the WeChat open SDK's WXAPIFactory (WeChat can't be had here).
// The IWXAPI it makes reports WeChat as not installed unless a test, by its own call to
// setWXAppInstalled, says otherwise; sendReq keeps the request, which a test reads with
// getLastReq. Nothing in the app calls those two.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {

    private static boolean wxAppInstalled;
    private static BaseReq lastReq;

    public static void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
    }

    public static BaseReq getLastReq() {
        return lastReq;
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return wxAppInstalled;
            }

            // Here sendReq only keeps the request for getLastReq and reports success; the WeChat
            // SDK hands it to WeChat instead.
            @Override
            public boolean sendReq(BaseReq req) {
                lastReq = req;
                return true;
            }
        };
    }
}
