/*
 * Computes SHA-1 digests and renders them as 40-character lowercase hex, either of a string's
 * bytes or of a file's full contents read in chunks. Both paths end in getFormattedText, and any
 * failure is rethrown unchecked as a RuntimeException.
 */
package com.zenritor.network.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class SHA1Utils {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static String getFormattedText(byte[] bytes) {
        int len = bytes.length;
        StringBuilder buf = new StringBuilder(len * 2);
        // 把密文转换成十六进制的字符串形式
        for (int j = 0; j < len; j++) {
            // The high nibble comes first and is masked after the shift so negative bytes still
            // index 0-15; e.g. byte 0xA5 yields "a5".
            buf.append(HEX_DIGITS[(bytes[j] >> 4) & 0x0f]);
            buf.append(HEX_DIGITS[bytes[j] & 0x0f]);
        }
        return buf.toString();
    }

    /**
     *  字符串加密
     * @param str
     * @return
     */
    public static String encode(String str) {
        if (str == null) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            // getBytes() uses the platform default charset, so non-ASCII text can hash differently
            // where that charset differs.
            messageDigest.update(str.getBytes());
            return getFormattedText(messageDigest.digest());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 文件加密
     *
     * @param file
     * @return
     */
    public static String encodeFile(File file) {
        // A 10 MB buffer is allocated on each call, whatever the file size.
        byte[] buffer = new byte[1024 * 1024 * 10];
        int len;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            // read returns -1 at end of file, ending the loop; each chunk feeds only the len bytes
            // actually read into the digest.
            while ((len = in.read(buffer)) > 0) {
                // 该对象通过使用 update()方法处理数据
                messageDigest.update(buffer, 0, len);
            }
            in.close();
            return getFormattedText(messageDigest.digest());
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (in != null) {
                try {
                    // Closing here covers the failure path; after the explicit close above it has
                    // no further effect.
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
