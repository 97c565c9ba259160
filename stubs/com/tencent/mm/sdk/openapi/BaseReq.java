package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat open SDK (a sign-in and pay service no registry serves): a request to WeChat. */
public abstract class BaseReq {
}
