/*
 * Turns a password into the text the server expects: its UTF-8 bytes are encrypted with the
 * embedded public key, then Base64-encoded without line breaks so the result fits in JSON.
 */
package com.telderix.shine.network;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 密码 RSA 加密：用服务器公钥 (X.509) 按 RSA/ECB/PKCS1Padding 加密，结果 Base64 (NO_WRAP)。
 * 服务器持有对应的私钥解密。
 */
public class RSAUtils {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /** 服务器公钥，Base64 编码的 X.509 SubjectPublicKeyInfo */
    private static final String PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCzWz5pOFzv4TSCPK3IcXuBgIvBrrP97A5NUo0F/NIBCd8FYu6cM4gTw/x66KrLFZGS+Qzkjzk3bFL/tE5VR7QOfpo+IKlHkqg+8p5O0ttJcG4taik6w2sN4mcexF/GBdULGWHB8oTs9ua0NE46O+glEOAGS4wS2+tr1sk6208vxwIDAQAB";

    private RSAUtils() {
    }

    /**
     * 加密密码；null 当作空串。加密失败返回 null。
     */
    public static String getEncryptPwd(String password) {
        try {
            // The key and cipher are rebuilt on every call, so the method shares no state between
            // threads.
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 v1.5 padding is random, so the same password gives different output on each
            // call. Input longer than the key allows throws and yields null.
            byte[] encrypted = cipher.doFinal((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // Callers must check for null; any failure, from key parsing to encryption, lands
            // here.
            return null;
        }
    }
}
