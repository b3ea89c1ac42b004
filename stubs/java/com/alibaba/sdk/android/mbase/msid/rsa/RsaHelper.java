/*
 * Stand-in for the mbase RsaHelper: the sid exchange's keys. A fresh AES-128 seed key is made for
 * each exchange and sent RSA-encrypted (RSA/ECB/PKCS1Padding) with the server's public key; the
 * payloads both ways are AES/CBC/PKCS5Padding under that seed key, the 16-byte IV in front.
 */
package com.alibaba.sdk.android.mbase.msid.rsa;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class RsaHelper {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile SecretKey seedKey;

    private RsaHelper() {
    }

    /** makes and keeps a new seed key; returns it encrypted with the public key */
    public static byte[] genSeedKeyStoreAndReturnEncrypted(PublicKey publicKey) throws GeneralSecurityException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128, RANDOM);
        SecretKey key = generator.generateKey();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encrypted = rsa.doFinal(key.getEncoded());
        seedKey = key;
        return encrypted;
    }

    public static byte[] encryptPayload(byte[] data) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, currentKey(), new IvParameterSpec(iv));
        byte[] body = aes.doFinal(data);
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return out;
    }

    public static byte[] decryptPayload(byte[] data) throws GeneralSecurityException {
        if (data.length < 32) {
            throw new GeneralSecurityException("payload too short");
        }
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, currentKey(), new IvParameterSpec(data, 0, 16));
        return aes.doFinal(data, 16, data.length - 16);
    }

    private static SecretKey currentKey() throws GeneralSecurityException {
        SecretKey key = seedKey;
        if (key == null) {
            throw new GeneralSecurityException("no seed key");
        }
        return key;
    }
}
