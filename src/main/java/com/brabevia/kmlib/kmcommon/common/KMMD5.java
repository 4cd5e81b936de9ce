/*
 * Computes MD5 digests of UTF-8 strings or of file contents and renders them as Base32 or hex
 * text. String hashing shares one lazily created MessageDigest under a lock on the class, while
 * file hashing makes its own digest on each call. Failures come back as null.
 */
package com.brabevia.kmlib.kmcommon.common;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class KMMD5
{
	public static final KMLog Log = KMLog.getLog("KMCommon");

	private static MessageDigest mMD5 = null;
	public static byte[] calcMD5(String source)
	{
		// The shared digest keeps state between update and digest, so callers must not interleave;
		// digest() also resets it for the next call.
		synchronized (KMMD5.class) {
			if (mMD5 == null) {
				try {
					mMD5 = MessageDigest.getInstance("MD5");
				}
				catch (NoSuchAlgorithmException exc) {
					Log.e("Create MD5 helper failed for " + exc.toString());
					return null;
				}
				if (mMD5 == null) {
					Log.e("Create MD5 helper failed!");
					return null;
				}
			}
			try {
				mMD5.update(source.getBytes("utf-8"));
				return mMD5.digest();
			}
			catch (Throwable exc) {
				Log.e("MD5 encoding failed for " + exc.toString());
				return null;
			}
		}
	}
	public static String getMD5(String source)
	{
		return KMMD5.getMD5Hex16(source);
	}

	public static String getMD5Base32(String source)
	{
		byte[] md5 = calcMD5(source);
		return md5 == null ? null : KMBase32.encode(md5);
	}

	public static String getMD5Hex16(String source)
	{
		byte[] md5 = calcMD5(source);
		// The 16 digest bytes become 32 hex characters with no separator, upper-cased.
		return md5 == null ? null : KMArrays.toString(md5, KMArrays.HexSeperator.None).toUpperCase();
	}
	public static String getFileMD5(File file)
    {
        // A missing path or a directory gives null, as does any read error; the file is read in
        // 1024-byte chunks.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return KMString.bytesToHexStr(digest.digest());
    }
}
