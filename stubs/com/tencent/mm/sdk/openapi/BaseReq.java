/* Stand-in for the WeChat open SDK (a sign-in and pay service no registry serves): a request to WeChat. */
package com.tencent.mm.sdk.openapi;

/**
 * Empty here, unlike the WeChat SDK's BaseReq, which carries transaction and openId fields and
 * checks its own arguments.
 */
public abstract class BaseReq {
}
