/* Stand-in for the WeChat open SDK (a sign-in and pay service no registry serves): the shared message, its thumbnail kept as PNG bytes. */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    /**
     * This takes only a WXWebpageObject, while the SDK's constructor accepts any IMediaObject.
     */
    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A device's PNG ignores the quality; Robolectric's legacy graphics does not, so take the app's own 85.
        bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
        thumbData = out.toByteArray();
    }
}
