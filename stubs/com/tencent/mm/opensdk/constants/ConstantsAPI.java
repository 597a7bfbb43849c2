// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.constants.ConstantsAPI): the type of a payment answer.
package com.tencent.mm.opensdk.constants;

public class ConstantsAPI {

    public static final int COMMAND_PAY_BY_WX = 5;
}
