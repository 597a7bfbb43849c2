// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.openapi.WXAPIFactory), the WeChat app and its billing,
// which are not rebuilt: plain. sendReq of a PayReq pays nothing and, as WeChat does, opens the app's own
// result activity <package>.wxapi.WXPayEntryActivity; its handleIntent then hands a PayResp to the handler
// with errCode -2 (cancelled, unpaid); only a test's own call to setPaidForTest(true) makes it 0 (paid).
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "stub_wx_pay_err_code";
    private static boolean paid;

    /** For tests only: makes the next payments answer paid. */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    /**
     * appId is ignored here, unlike the SDK, whose API works under that appId.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Only a PayReq is handled, whereas the SDK also sends requests such as login or
            // sharing.
            if (!(req instanceof PayReq)) {
                return false;
            }
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
            intent.putExtra(EXTRA_ERR_CODE, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            handler.onResp(resp);
            return true;
        }
    }
}
