/*
 * Checks that KZSdk.checkToken rejects null, empty text, text that is not Base64, a plain id
 * merely Base64-encoded and another id encrypted with the app's AES key, and accepts
 * Backend.token().
 */
package org.apache.cordova.plugins.sdk;

import android.util.Base64;

import com.sohu.kuaizhan.wrapper.Backend;
import com.sohu.kuaizhan.wrapper.KZApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KZSdkTest {

    @Test
    public void onlyTheSitesOwnTokenPasses() throws Exception {
        assertFalse(KZSdk.checkToken(null));
        assertFalse(KZSdk.checkToken(""));
        assertFalse(KZSdk.checkToken("%%% not base64 %%%"));
        assertFalse(KZSdk.checkToken(Base64.encodeToString("7112826441".getBytes("UTF-8"), Base64.NO_WRAP)));
        assertFalse(KZSdk.checkToken(encrypt("7112826442")));
        assertTrue(KZSdk.checkToken(Backend.token()));
    }

    /**
     * Builds a token the same way: AES in ECB mode with PKCS5 padding, keyed with the UTF-8 bytes
     * of the app's AES password, then Base64 without line breaks.
     */
    private static String encrypt(String siteId) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KZApplication.getInstance().getAespwd().getBytes("UTF-8"), "AES"));
        return Base64.encodeToString(cipher.doFinal(siteId.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
