/* Stand-in for the WeChat open SDK (a sign-in and pay service no registry serves): makes the app's link to WeChat. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    /**
     * Ignores appId and checkSignature, unlike the WeChat SDK, which keeps the app ID and can
     * check WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context);
    }
}
