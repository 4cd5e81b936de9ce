/*
 * Per-module loggers that pass messages to Clog, tagged with the module name, whenever a numeric
 * threshold allows that level. Each logger registers itself in a map keyed by the upper-cased
 * module name and in a linked list headed by mHead. initDefaultLogLevel walks that list to apply
 * the build-dependent default level.
 */
package com.brabevia.kmlib.kmcommon.common;

import java.util.HashMap;
import java.util.Map;

public class KMLog
{
	private static KMLog mHead = null;
	private static Map<String, KMLog> mLogs = new HashMap<String, KMLog>();
	public static KMLog getLog(String module)
	{
		return getLog(module, mDefaultLogLevel);
	}
	/**
	 * If a logger already exists for the name, it is returned as is and logLevel is ignored;
	 * lookups ignore case, so "kmcommon" and "KMCommon" share one logger.
	 */
	public static KMLog getLog(String module, int logLevel)
	{
		String key = module.toUpperCase();
		if (mLogs.containsKey(key)) // if module log created, just return the created module log
			return mLogs.get(key);
        return new KMLog(module, logLevel);
	}
	private final String mModule;
	private int mLogLevel;
	private KMLog mNext;
	public KMLog(String module)
	{
		this(module, mDefaultLogLevel);
	}
	/**
	 * Constructing a logger for a module that is already known replaces its map entry, while the
	 * older logger stays in the list.
	 */
	public KMLog(String module, int logLevel)
	{
		mModule = module;
		mLogLevel = logLevel;
		mNext = mHead;
		mHead = this;
		mLogs.put(module.toUpperCase(), this);
	}
	/**
	 * The default starts at 1, which enables every level until initDefaultLogLevel runs.
	 */
	private static int mDefaultLogLevel = 1;
	static void initDefaultLogLevel()
	{
		// Debuggable builds get 2 and others get 4; at 4, v and d are off while i, w and e still
		// log.
		mDefaultLogLevel = KMApplication.isDebuggable() ? 2 : 4;
		for (KMLog _this = mHead; _this != null; _this = _this.mNext) {
			if (_this.mLogLevel < 2) // if log level >= 2, keep the set log level
				_this.mLogLevel = mDefaultLogLevel;
		}
	}
	/**
	 * A level logs when mLogLevel is at most its number: v is 2, d is 3, i is 4, w is 5 and e is
	 * 6, while f logs regardless.
	 */
	public boolean vEnabled() { return mLogLevel <= 2; }
	public void v(String format) { if (vEnabled()) Clog.V(mModule, format); }
	public void v(String format, Object... args) { if (vEnabled()) Clog.V(mModule, String.format(format, args)); }

	public boolean dEnabled() { return mLogLevel <= 3; }
	public void d(String format) { if (dEnabled()) Clog.d(mModule, format); }
	public void d(String format, Object... args) { if (dEnabled()) Clog.d(mModule, String.format(format, args)); }

	private boolean iEnabled() { return mLogLevel <= 4; }
	public void i(String format) { if (iEnabled()) Clog.i(mModule, format); }
	public void i(String format, Object... args) { if (iEnabled()) Clog.i(mModule, String.format(format, args)); }

	private boolean wEnabled() { return mLogLevel <= 5; }
	public void w(String format) { if (wEnabled()) Clog.w(mModule, format); }
	public void w(String format, Object... args) { if (wEnabled()) Clog.w(mModule, String.format(format, args)); }

	public boolean eEnabled() { return mLogLevel <= 6; }
	public void e(String format) { if (eEnabled()) Clog.e(mModule, format); }
	public void e(String format, Object... args) { if (eEnabled()) Clog.e(mModule, String.format(format, args)); }

	public void f(String format) { Clog.e(mModule, format); }
	public void f(String format, Object... args) { Clog.e(mModule, String.format(format, args));	}
}
