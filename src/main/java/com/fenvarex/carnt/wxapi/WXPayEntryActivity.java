/*
 * The SDK reads the launching intent in onCreate and calls back onResp on this activity; only
 * payment responses are forwarded, as an in-process local broadcast carrying the result code.
 */
package com.fenvarex.carnt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.fenvarex.carnt.app.pay.CoffeeOrderPayActivity;
import com.fenvarex.carnt.app.pay.wxpay.WxPayHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the payment's answer; it hands errCode on to the paying screen
 * (CoffeeOrderPayActivity.ACTION_PAY_RESULT) and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WxPayHelper.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    /**
     * Requests coming from WeChat are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(CoffeeOrderPayActivity.ACTION_PAY_RESULT);
            // The receiver has to read the same "errCode" key; the SDK uses 0 for success and -2
            // when the user cancels.
            intent.putExtra("errCode", resp.errCode);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        // Closes for every response type, so the screen never lingers after the answer arrives.
        finish();
    }
}
