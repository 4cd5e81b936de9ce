package com.brabevia.kmlib.kmcommon.common;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * String conversions used by the library: numbers, dates, byte strings and the comma lists that
 * label templates store.
 */
public abstract class KMString {
    public static final KMLog Log = KMLog.getLog("KMCommon");

    /**
     * The separator of the list forms: [1, 2] is stored as "1,2".
     */
    public static final String LIST_SEPERATOR = ",";

    //———— numbers ————//
    public static String formatDouble2(double value) {
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    public static String formatDouble4(double value) {
        return new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    //———— dates ————//
    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** yyyy-MM-dd */
    public static String genDate() { return KMTime.getShownNowTime(KMTime.TimeFormat.Day); }
    /** yy-MM-dd */
    public static String genMiddleDate() { return now("yy-MM-dd"); }
    /** MM-dd */
    public static String genShortDate() { return now("MM-dd"); }
    /** HH:mm:ss */
    public static String genTime() { return now("HH:mm:ss"); }
    /** HH:mm */
    public static String genShortTime() { return now("HH:mm"); }
    /** yyyy-MM-dd HH:mm:ss */
    public static String genDatetime() { return KMTime.getShownNowTime(KMTime.TimeFormat.Second); }
    /** yyyy-MM-dd HH:mm:ss.SSS */
    public static String genLongDatetime() { return KMTime.getShownNowTime(KMTime.TimeFormat.MilliSecond); }

    /**
     * The time of day with milliseconds, the stamp of log lines: HH:mm:ss.SSS
     */
    public static String getShortTime() { return now("HH:mm:ss.SSS"); }

    /**
     * Milliseconds since the epoch as yyyy-MM-dd HH:mm:ss.
     */
    public static String getNormalTime(long time) { return KMTime.getShownTime(time); }

    //———— bytes ————//
    /**
     * Two lower-case hex digits per byte: {0x0A, (byte) 0xFF} gives "0aff".
     */
    public static String bytesToHexStr(byte[] data) {
        if (data == null) return null;
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
        }
        return sb.toString();
    }

    /**
     * The text of bytes offset .. offset+length-1, up to the first zero byte (ISO-8859-1).
     */
    public static String createStringWithTailZero(byte[] data, int offset, int length) {
        if (data == null) return null;
        int end = Math.min(data.length, offset + length);
        int i = offset;
        while (i < end && data[i] != 0) i++;
        try {
            return new String(data, offset, i - offset, "ISO-8859-1");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A byte string is text stored as the hex digits of its bytes in a charset, so any text fits
     * an XML attribute: "AB" in UTF-8 is "4142". Null stays null.
     */
    public static String stringToByteString(String text, String charset) {
        if (text == null) return null;
        try {
            return bytesToHexStr(text.getBytes(charset)).toUpperCase();
        } catch (Exception e) {
            Log.e("KMString.stringToByteString(.., %s) failed for %s", charset, e.toString());
            return null;
        }
    }

    /**
     * The reverse of stringToByteString. Text that is not an even run of hex digits is not a byte
     * string and comes back unchanged.
     */
    public static String byteStringToString(String byteString, String charset) {
        if (byteString == null || byteString.length() % 2 != 0 || !byteString.matches("[0-9A-Fa-f]*")) {
            return byteString;
        }
        byte[] data = new byte[byteString.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(byteString.substring(i * 2, i * 2 + 2), 16);
        }
        try {
            return new String(data, charset);
        } catch (Exception e) {
            Log.e("KMString.byteStringToString(.., %s) failed for %s", charset, e.toString());
            return byteString;
        }
    }

    //———— lists ————//
    private static String join(List<?> list) {
        if (list == null) return "";
        return TextUtils.join(LIST_SEPERATOR, list);
    }

    private static String[] split(String text) {
        return TextUtils.isEmpty(text) ? new String[0] : text.split(LIST_SEPERATOR, -1);
    }

    public static String ListIntToStr(List<Integer> list) { return join(list); }
    public static String ListFloatToStr(List<Float> list) { return join(list); }
    public static String ListStrToStr(List<String> list) { return join(list); }

    /**
     * "1, 2,3" gives [1, 2, 3]; a part that is no number throws NumberFormatException.
     */
    public static List<Integer> StrToIntList(String text) {
        List<Integer> list = new ArrayList<Integer>();
        for (String s : split(text)) list.add(Integer.parseInt(s.trim()));
        return list;
    }

    public static List<Float> StrToFloatList(String text) {
        List<Float> list = new ArrayList<Float>();
        for (String s : split(text)) list.add(Float.parseFloat(s.trim()));
        return list;
    }

    public static List<String> StrToStrList(String text) {
        List<String> list = new ArrayList<String>();
        for (String s : split(text)) list.add(s);
        return list;
    }

    //———— serial numbers ————//
    /**
     * The current number of the serial named serialName, kept in the settings and starting at
     * serialPos, formatted by serialFormat as a DecimalFormat pattern ("0000" gives "0007"; empty
     * gives the plain number). Only a print (isPrint) moves the serial on, so a preview shows the
     * number the next print uses.
     */
    public static String getSerialID(String serialName, String serialFormat, int serialPos, boolean isPrint) {
        String key = "KMSerial_" + (serialName == null ? "" : serialName);
        KMini ini = KMini.getInstance();
        int current = ini.getInt(key, serialPos);
        if (isPrint) {
            ini.putInt(key, current + 1).commit();
        }
        if (TextUtils.isEmpty(serialFormat)) return String.valueOf(current);
        try {
            return new DecimalFormat(serialFormat).format(current);
        } catch (IllegalArgumentException e) {
            Log.e("KMString.getSerialID(%s, %s) bad format: %s", serialName, serialFormat, e.toString());
            return String.valueOf(current);
        }
    }
}
