/*
 * Carries the title, link, description and bitmap of one share; the fields are package-private and
 * are read directly by the share helpers.
 */
package com.sohu.kuaizhan.share;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class ShareContent {
    String title;

    String url;

    String description;

    Bitmap image;

    /**
     * All setters fill one instance, so build returns that same object and later setter calls
     * still change it.
     */
    public static class Builder {
        private ShareContent sc;

        public Builder() {
            sc = new ShareContent();
        }

        public Builder setUrl(String url) {
            sc.url = url;
            return this;
        }

        public Builder setDescription(String description) {
            sc.description = description;
            return this;
        }

        public Builder setTitle(String title) {
            sc.title = title;
            return this;
        }

        public Builder setImage(Bitmap bitmap) {
            sc.image = bitmap;
            return this;
        }

        public ShareContent build() {
            // Every field is required: an empty string counts as missing, as does a null image.
            if (TextUtils.isEmpty(sc.title)
                    || TextUtils.isEmpty(sc.url)
                    || TextUtils.isEmpty(sc.description)
                    || sc.image == null) {
                throw new IllegalStateException("must set all content");
            }
            return sc;
        }

    }

}
