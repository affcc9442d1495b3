/*
 * Each encrypt call draws a fresh 16-byte IV from SecureRandom, encrypts the UTF-8 bytes with
 * AES/CBC/PKCS5Padding and Base64-encodes, without line breaks, the IV followed by the cipher
 * text. Decrypt splits that same layout back apart. Both build their AES-128 key the same way: the
 * first 16 bytes of the SHA-256 hash of the key string. So a value decrypts only under the string
 * it was encrypted with.
 */
package security;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values that the security store keeps: AES/CBC under a key made from a passphrase,
 * a random IV before the cipher text, all in Base64.
 */
public class CryptoUtil {

    private static final String PASSPHRASE = "apmobilesecuritysdk-store";

    public static String getKey() {
        return PASSPHRASE;
    }

    public static String encrypt(String key, String data) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secret(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(data.getBytes("utf-8"));
        byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String data) throws Exception {
        byte[] in = Base64.decode(data, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secret(key), new IvParameterSpec(in, 0, 16));
        // Every byte after the first 16 is cipher text. Decoded input shorter than 16 bytes makes
        // the IV spec throw before any decryption.
        return new String(cipher.doFinal(in, 16, in.length - 16), "utf-8");
    }

    private static SecretKeySpec secret(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("utf-8"));
        return new SecretKeySpec(hash, 0, 16, "AES");
    }
}
