/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves. The Weibo app is
 * not here: it counts as installed only when the package manager knows its package, a share goes
 * to it as an Intent, and its reply comes back as an Intent to the sharing activity.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WebpageObject {
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;

    public void setThumbImage(Bitmap thumb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}
