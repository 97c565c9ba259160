/* Stand-in for the WeChat open SDK (a sign-in and pay service no registry serves): a sign-in request and its reply. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        /**
         * The SDK's reply also carries state; this keeps only code.
         */
        public String code;
    }
}
