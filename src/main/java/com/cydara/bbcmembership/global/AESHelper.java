/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, using as the AES key the
 * SHA-256 digest of whatever key bytes the caller passes. encrypt draws a fresh random 16-byte IV,
 * writes it in front of the ciphertext and Base64-encodes the whole without line breaks; decrypt
 * reverses this by taking the first 16 decoded bytes as the IV. Both methods log and swallow every
 * exception, so a failure comes back as an empty string rather than a thrown error.
 */
package com.cydara.bbcmembership.global;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper {

    private final static String AES_CBC_PKCS7_PADDING = "AES/CBC/PKCS7Padding";
    /**
     * Length of the IV, which is one AES block, and so also the offset at which the ciphertext
     * starts in the decoded input.
     */
    private static final int FROM = 16;

    // Input is Base64 of the 16-byte IV followed by the ciphertext
    public static String decrypt(byte[] key, String value) {
        byte[] originalValue = new byte[0];
        try {
            byte[] encryptedData = Base64.decode(value, Base64.NO_WRAP);
            // Decoded input shorter than 16 bytes makes this constructor throw, and the method
            // then returns an empty string.
            final IvParameterSpec iv = new IvParameterSpec(encryptedData, 0, FROM);
            byte[] data = Arrays.copyOfRange(encryptedData, FROM, encryptedData.length);
            final Cipher cipher = Cipher.getInstance(AES_CBC_PKCS7_PADDING);
            cipher.init(Cipher.DECRYPT_MODE, genKey(key), iv);
            originalValue = cipher.doFinal(data);
        } catch (Exception e) {
            ExceptionLogWrapper.log(e);
        }
        // The plaintext bytes are decoded with the platform default charset, which is UTF-8 on
        // Android and matches the UTF-8 used in encrypt.
        return new String(originalValue);
    }

    public static String encrypt(byte[] key, String value) {
        byte[] encryptedData = new byte[0];
        try {
            final Cipher cipher = Cipher.getInstance(AES_CBC_PKCS7_PADDING);
            SecureRandom rand = SecureRandom.getInstance("SHA1PRNG");
            byte[] ivData = new byte[FROM];
            rand.nextBytes(ivData);
            final IvParameterSpec iv = new IvParameterSpec(ivData);
            cipher.init(Cipher.ENCRYPT_MODE, genKey(key), iv);
            byte[] encodedText = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The IV goes first so decrypt can read it at offset 0. Example: a 5-byte plaintext
            // pads to one 16-byte block, giving 32 bytes in all and 44 Base64 characters.
            baos.write(iv.getIV());
            baos.write(encodedText);
            encryptedData = baos.toByteArray();
        } catch (Exception e) {
            ExceptionLogWrapper.log(e);
        }
        return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
    }

    private static Key genKey(byte[] key) {
        SecretKeySpec originalKey = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(key);
            // SHA-256 always yields 32 bytes, so the key is AES-256 whatever the input length. If
            // the digest is unavailable this returns null, cipher.init then throws, and the caller
            // logs the error.
            originalKey = new SecretKeySpec(digest.digest(), "AES");
        } catch (NoSuchAlgorithmException e) {
            ExceptionLogWrapper.log(e);
        }
        return originalKey;
    }

}
