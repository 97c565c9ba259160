/*
 * Application subclass holding one in-memory download flag, which CheckUpdate sets to true before
 * it opens the update screen.
 */
package cn.dalmerio;

import io.dcloud.application.DCloudApplication;

public class MyApp extends DCloudApplication {
    private boolean isDownload;

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }
}
