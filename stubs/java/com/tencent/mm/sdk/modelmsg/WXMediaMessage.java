/*
 * Stand-in for the WeChat SDK in its old package com.tencent.mm.sdk, which no registry serves
 * (only com.tencent.mm.opensdk is, under other names). WeChat itself is not here: requests go to
 * its app as Intents for its package, and its replies come back as Intents to WXEntryActivity.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    /**
     * Only a web page here; the SDK's message takes any media object.
     */
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setThumbImage(Bitmap thumb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}
