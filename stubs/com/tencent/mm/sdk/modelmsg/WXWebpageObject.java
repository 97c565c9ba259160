/* Stand-in for the WeChat open SDK (a sign-in and pay service no registry serves): a web page to share. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
