/*
 * Checks a page's token: it Base64-decodes the token, decrypts it with the app's AES key and
 * compares the text with the app's site id.
 */
package org.apache.cordova.plugins.sdk;

import android.text.TextUtils;
import android.util.Base64;

import com.sohu.kuaizhan.wrapper.KZApplication;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 页面调用插件时的token校验：token是站点id经AES(aesPwd)加密后的Base64
 */
public class KZSdk {

    public static boolean checkToken(String token) {
        // A null or empty token fails at once, before any decryption.
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        KZApplication app = KZApplication.getInstance();
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(app.getAespwd().getBytes("UTF-8"), "AES"));
            String siteId = new String(cipher.doFinal(Base64.decode(token, Base64.DEFAULT)), "UTF-8");
            return siteId.equals(app.getSiteId());
        } catch (Exception e) {
            return false;
        }
    }
}
