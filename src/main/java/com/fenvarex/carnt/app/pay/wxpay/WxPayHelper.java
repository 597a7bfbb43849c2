/*
 * Builds a WeChat Open SDK PayReq around the given prepay id and sends it through an IWXAPI made
 * for the activity; pay returns nothing, and the outcome only comes back later through WeChat.
 */
package com.fenvarex.carnt.app.pay.wxpay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Starts a WeChat payment for the prepay id the server made. WeChat answers through the app's
 * wxapi.WXPayEntryActivity, which broadcasts the result (errCode) to the paying screen.
 */
public class WxPayHelper {
    /** The app's WeChat id; the project holds none, so it stays empty. */
    public static final String APP_ID = "";

    public static void pay(Activity activity, String prepayId) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
        // The app is registered with the SDK before the request is built and sent.
        api.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        // nonceStr is the nanosecond clock as text, so two calls get different values.
        req.nonceStr = String.valueOf(System.nanoTime());
        // timeStamp is whole seconds: 1700000123456 ms divided by 1000 gives "1700000123".
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        api.sendReq(req);
    }
}
