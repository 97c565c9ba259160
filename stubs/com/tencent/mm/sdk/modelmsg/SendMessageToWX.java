/* Stand-in for the WeChat open SDK (a sign-in and pay service no registry serves): a message to share. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.openapi.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        /**
         * The SDK also defines WXSceneFavorite; this has only two scenes.
         */
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
