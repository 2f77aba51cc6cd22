// Replacement for the common RSA helper: small working version written from its callers.
package com.android.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA encryption with a public key.
 */
public class RSAUtil {

    private RSAUtil() {
    }

    /**
     * Encrypts text (UTF-8) with the base64 X.509 public key, RSA/ECB/PKCS1Padding; returns the
     * base64 ciphertext, or "" on any failure.
     */
    public static String encodeString(String publicKeyBase64, String text) {
        try {
            byte[] keyBytes = Base64.getMimeDecoder().decode(publicKeyBase64.trim());
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(out);
        } catch (Throwable e) {
            return "";
        }
    }
}
