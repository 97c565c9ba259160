/* Stand-in for the WeChat open SDK (a sign-in and pay service no registry serves): WeChat's reply. */
package com.tencent.mm.sdk.openapi;

/**
 * Only errCode is kept here, while the WeChat SDK's BaseResp also carries errStr, transaction and
 * openId.
 */
public class BaseResp {
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
}
