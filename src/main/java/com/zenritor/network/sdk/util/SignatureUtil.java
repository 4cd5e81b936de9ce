/*
 * Reads the app's own signing certificate through PackageManager and formats its SHA-1 fingerprint
 * as colon-separated uppercase hex such as "AB:CD:EF". getSha1 drives the chain: getCertHash
 * digests the first signature's bytes, bytesToHexString renders them as lowercase hex, getSha1
 * uppercases that, and stringInsertByInterval splits it into two-character groups. It returns null
 * when the package lookup fails or no signature is present.
 */
package com.zenritor.network.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignatureUtil {

    private static final String TAG = "SignatureUtil";


    /**
     * 获取应用签名的SHA-1，以冒号分隔的大写十六进制
     *
     * @param context
     * @return
     */
    public static String getSha1(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // GET_SIGNATURES fills packageInfo.signatures; only signatures[0] is hashed, so with
            // several signers the result reflects the first one alone.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if (signatures != null && signatures.length > 0) {
                if (signatures.length > 0) {
                    // SHA-1签名
                    byte[] cert = SignatureUtil.getCertHash(signatures[0], "SHA-1");
                    String str = SignatureUtil.bytesToHexString(cert);
                    return SignatureUtil.stringInsertByInterval(str.toUpperCase(), ":", 2);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] getCertHash(Signature sign, String algorithm) {
        byte[] hashValue = null;

        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);

            byte[] data = sign.toByteArray();

            md.update(data);
            // Returns null instead of throwing when the named algorithm is unavailable.
            hashValue = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return hashValue;
    }

    private static String bytesToHexString(byte[] bytes) {
        if (bytes == null) return null;

        final String HEX = "0123456789abcdef";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift keeps negative bytes in 0-15, so byte 0xA5 becomes "a5".
            sb.append(HEX.charAt((bytes[i] >> 4) & 0x0f));
            sb.append(HEX.charAt(bytes[i] & 0x0f));
        }
        return sb.toString();
    }


    private static String stringInsertByInterval(String str, String conn, int interval) {
        if (str == null) {
            return "";
        }

        // A string no longer than one group needs no separator, e.g. "AB" stays "AB".
        if (interval >= str.length()) {
            return str;
        }

        if (str.length() > interval) {
            List<String> list = new ArrayList<>();
            // The regex takes interval characters at a time, then the remaining tail, then an
            // empty match at the end: "ABCDE" yields "AB", "CD", "E", "" and joins to "AB:CD:E".
            Matcher m = Pattern.compile(".{" + interval + "}|.*").matcher(str);
            while (m.find()) {
                list.add(m.group());
            }

            // 最后一项是末尾的空匹配，不参与拼接
            str = StringUtil.join(list.subList(0, list.size() - 1), conn);
        }

        return str;
    }

}
