/*
 * Wraps a private SharedPreferences file with typed getters and setters. Writes go through one
 * editor held by the instance and are saved only when commit() is called, so getters see stored
 * values, not pending ones. getInstance returns a shared instance backed by the file KMPrefConfig.
 */
package com.brabevia.kmlib.kmcommon.common;

import android.app.Activity;
import android.content.SharedPreferences;

public class KMini
{
	private static KMini m_instance = null;
	public static KMini getInstance()
	{
		if (m_instance == null) m_instance = new KMini();
		return m_instance;
	}
	private KMini()
	{
		this("KMPrefConfig");
	}
	public KMini(String cfgFile)
	{
		m_ref = KMApplication.getApplication().getSharedPreferences(cfgFile, Activity.MODE_PRIVATE);
	}
	private final SharedPreferences m_ref;
	/**
	 * Enums are stored as their toString text; a null value stores null, which SharedPreferences
	 * treats as removing the key.
	 */
	public <T extends Enum<T>> KMini putEnum(String key,T e) { putStr(key, e == null?null:e.toString()); return this; }
	/**
	 * The default's text is used when the key is absent, and KMEnum2 maps the stored text back
	 * using enums and def.
	 */
	public <T extends Enum<T>> T getEnum(T[] enums, String key, T def) { return KMEnum2.valueOf(enums, getString(key, def == null?null:def.toString()), def); }

	public KMini putStr(String key,String val) { this.enteredit().putString(key,val); return this; }
	public String getString(String key, String def) { return m_ref.getString(key, def); }

	public KMini putBool(String key, boolean val) {this.enteredit().putBoolean(key,val); return this;}
	public boolean getBool(String key, boolean def) { return m_ref.getBoolean(key, def); } 

	public KMini putFloat(String key, float val) { this.enteredit().putFloat(key,val); return this;}
	public float getFloat(String key, float def) { return m_ref.getFloat(key, def); }

	public KMini putInt(String key, int val) { this.enteredit().putInt(key,val); return this;}
	public int getInt(String key, int def) { return m_ref.getInt(key, def); }

	private SharedPreferences.Editor m_editor;
	public SharedPreferences.Editor enteredit()
	{
		if(m_editor == null) m_editor = m_ref.edit();
		return m_editor;
	}

	public KMini commit()
	{
		// The commit writes synchronously, and dropping the editor makes the next put start a
		// fresh one.
		if(m_editor != null){
			m_editor.commit();
			m_editor = null;
		}
		return this;
	}
}
