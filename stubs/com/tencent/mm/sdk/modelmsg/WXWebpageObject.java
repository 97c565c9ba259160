package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat open SDK (a sign-in and pay service no registry serves): a web page to share. */
public class WXWebpageObject {
    public String webpageUrl;
}
