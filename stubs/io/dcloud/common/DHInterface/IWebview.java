/*
 * Stand-in for the hybrid runtime's web view: it takes the callbacks that JSUtil hands to the page.
 */
package io.dcloud.common.DHInterface;

public interface IWebview {
    void onCallback(String callbackId, String message, int status, boolean keepCallback);
}
