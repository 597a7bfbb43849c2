// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelpay.PayReq): a payment request.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Unlike the WeChat SDK's PayReq, this one has no partnerId or sign field.
 */
public class PayReq extends BaseReq {

    public String appId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
}
