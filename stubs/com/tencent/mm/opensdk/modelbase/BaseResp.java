// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelbase.BaseResp): WeChat's answer.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    /**
     * Only ERR_OK and ERR_USER_CANCEL exist here, while the WeChat SDK's ErrCode also has ERR_COMM
     * (-1) and ERR_AUTH_DENIED (-4).
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;

    public abstract int getType();
}
