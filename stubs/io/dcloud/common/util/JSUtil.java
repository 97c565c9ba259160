/*
 * Stand-in for the hybrid runtime's callback helper: hands a callback to the page's web view.
 */
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

public class JSUtil {
    public static final int OK = 1;
    public static final int ERROR = 2;

    public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
        if (webview != null) {
            webview.onCallback(callbackId, message, status, keepCallback);
        }
    }
}
