/* Stand-in for the WeChat open SDK (a sign-in and pay service no registry serves): takes what WeChat sends to the app. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
