/*
 * Formats Dates and epoch milliseconds as text and parses text back, using either the shared
 * TimeFormat patterns or a pattern string given on each call. A null Date or a null or empty
 * string gives null without touching a formatter. Any exception is logged and turned into null.
 * Overloads that take no format use TimeFormat.Second.
 */
package com.brabevia.kmlib.kmcommon.common;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class KMTime
{
	public static final KMLog Log = KMLog.getLog("KMCommon");

	/**
	 * Each constant holds a single SimpleDateFormat, built at class load with the default locale
	 * and time zone, and reused by every call that passes it. SimpleDateFormat is not thread-safe,
	 * so those calls take turns on it.
	 */
	public enum TimeFormat
	{
		Year("yyyy"),
		Month("yyyy-MM"),
		Day("yyyy-MM-dd"),
		Minute("yyyy-MM-dd HH:mm"),
		Second("yyyy-MM-dd HH:mm:ss"),
		MilliSecond("yyyy-MM-dd HH:mm:ss.SSS");
		public final SimpleDateFormat timeFormat;
		TimeFormat(String format) { timeFormat = new SimpleDateFormat(format); }
		TimeFormat(SimpleDateFormat format) { timeFormat = format; }
		/**
		 * The pattern text is what the failure log messages show for a format.
		 */
		@Override public String toString() { return timeFormat.toPattern(); }
	}
	public static String getShownNowTime() { return getShownTime(new Date()); }
	public static String getShownNowTime(TimeFormat format) { return getShownTime(new Date(), format); }

	public static String getShownTime(Date time) { return getShownTime(time, TimeFormat.Second); }
	public static String getShownTime(Date time, TimeFormat format)
	{
		if (time == null) return null;
		// Locking the enum's formatter keeps two threads from formatting or parsing with it at the
		// same time.
		try { synchronized (format.timeFormat) { return format.timeFormat.format(time); } }
		catch (Exception exc) {
			Log.e("KMTime.getShownTime(%s, %s) failed for %s", time, format.toString(), exc.toString());
			return null;
		}
	}
	public static String getShownTime(long time) { return getShownTime(time, TimeFormat.Second); }
	/**
	 * time is in milliseconds since the epoch; for example, 0 with Second gives the epoch instant
	 * in the default time zone as yyyy-MM-dd HH:mm:ss.
	 */
	public static String getShownTime(long time, TimeFormat format) { return getShownTime(new Date(time), format); }
	public static String getShownTime(Date time, String format)
	{
		if (time == null) return null;
		// A fresh formatter on each call needs no lock; an invalid pattern throws
		// IllegalArgumentException, which the catch handles.
		try { return new SimpleDateFormat(format).format(time); }
		catch (Exception exc) {
			Log.e("KMTime.getShownTime(%s, %s) failed for %s", time, format, exc.toString());
			return null;
		}
	}

	public static Date valueOf(String time) { return valueOf(time, TimeFormat.Second); }
	public static Date valueOf(String time, TimeFormat format)
	{
		if (TextUtils.isEmpty(time)) return null;
		// Text that cannot be parsed from its start makes parse throw ParseException, and the
		// caller then gets null.
		try { synchronized (format.timeFormat) { return format.timeFormat.parse(time); } }
		catch (Exception exc) {
			Log.e("KMTime.valueOf(%s, %s) failed for %s", time, format.toString(), exc.toString());
			return null;
		}
	}
	public static Date valueOf(String time, String format)
	{
		if (TextUtils.isEmpty(time)) return null;
		try { return new SimpleDateFormat(format).parse(time); }
		catch (Exception exc) {
			Log.e("KMTime.valueOf(%s, %s) failed for %s", time, format, exc.toString());
			return null;
		}
	}
}
