/*
 * Encrypts and decrypts short strings with DES in ECB mode with PKCS5 padding, and carries the
 * ciphertext as standard Base64 text. Both public methods build a new cipher on each call and
 * derive the key through getKey, so a value decrypts only with the same key string that encrypted
 * it. EncryptString passes every crypto failure to the caller, while DecryptString catches
 * failures and returns an empty string. main encrypts one sample value and prints it.
 */
package com.caldanor.mobilefspjiake.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesForDSJUtil {


    /**
     * <p>Title: EncryptString</p>
     * <p>Description:加密 H5页面链接 </p>
     *
     * @param tel
     * @param key
     * @return
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws InvalidKeyException
     * @throws UnsupportedEncodingException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     */
    public static String EncryptString(String tel, String key) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeySpecException, InvalidKeyException, UnsupportedEncodingException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException {
        Cipher cipher = null;
        byte[] encryptData = null;
        // PKCS5 padding always adds 1 to 8 bytes, so the 3-byte input "111" becomes one 8-byte
        // block, which is 12 Base64 characters, and an 8-byte input grows to 16 bytes, which is 24
        // characters.
        cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
        encryptData = cipher.doFinal(tel.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(encryptData);
    }

    /**
     * <p>Title: DecryptString</p>
     * <p>Description:解密 H5页面链接</p>
     *
     * @param tel
     * @param key
     * @return
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws InvalidKeyException
     * @throws IOException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     */
    public static String DecryptString(String tel, String key) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeySpecException, InvalidKeyException, IOException, BadPaddingException,
            IllegalBlockSizeException, IOException {
        // Stays empty when any step below throws, so callers can't tell a failed decryption from
        // an encrypted empty string.
        String originalStr = "";
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, getKey(key));
            // The input must be standard Base64 of whole 8-byte blocks made with the same key;
            // otherwise decode or doFinal throws and the catch below handles it.
            byte[] decryptData = cipher.doFinal(Base64.getDecoder().decode(tel));
            originalStr = new String(decryptData, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originalStr;
    }

    /**
     * <p>Title: getKey</p>
     * <p>Description: 生成加密密钥</p>
     *
     * @param key
     * @return
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    private static Key getKey(String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
        // DESKeySpec reads only the first 8 bytes of the key, taken in the platform default
        // charset, and throws InvalidKeyException if there are fewer than 8; bytes after the
        // eighth don't change the key.
        DESKeySpec desKey = new DESKeySpec(key.getBytes());
        return SecretKeyFactory.getInstance("DES").generateSecret(desKey);
    }

    /**
     * <p>Title: main</p>
     * <p>Description: 测试方法</p>
     *
     * @param args
     */
    public static void main(String[] args) {
        String encrypted = null;
        try {
            // If encryption throws, the stack trace is printed and the line below prints null.
            encrypted = EncryptString("111", "YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("H5链接加密后：");
        System.out.println(encrypted);
    }
}
