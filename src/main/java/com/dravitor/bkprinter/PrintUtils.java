/*
 * Text and image helpers for printing: getImage decodes an image from a fixed classpath folder,
 * and getShortString fits text into a width budget where each char below 256 counts one unit and
 * any other char counts two.
 */
package com.dravitor.bkprinter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

public class PrintUtils {

	public static Bitmap getImage(String imagename) {
		InputStream fdImage = null;
		Bitmap image = null;
		// Any failure while loading or decoding yields null, and the stream is closed in either
		// case.
		try {
			fdImage = PrintUtils.class
					.getResourceAsStream("/com/dravitor/xxprinter/image/" + imagename);
			image = BitmapFactory.decodeStream(fdImage);
		} catch (Exception e) {
			image = null;
		} finally {
			if (fdImage != null)
				try {
					fdImage.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return image;
	}

	public static String getShortString(String value, int maxLength) {
		if (TextUtils.isEmpty(value))
			return "";
		if (maxLength <= 0)
			return value;
		int result = 0;
		for (int i = 0; i < value.length(); i++) {
			if (value.charAt(i) < 256)
				result += 1;
			else
				result += 2;
		}
		if (result <= maxLength)
			return value;
		// When the text is over budget, keep a tail of at most 4 units and a head of at most
		// maxLength - 6 units, joined by "**" (2 units); e.g. "abcdefghij" with maxLength 8 gives
		// "ab**ghij".
		String sLast = "";
		int nLast = 0;
		for (int i = value.length() - 1; i >= 0; i--) {
			char ch = value.charAt(i);
			nLast += ch < 256 ? 1 : 2;
			if (nLast > 4)
				break;
			sLast = ch + sLast;
		}
		maxLength -= 4 + 2;

		String sFirst = "";
		int nFirst = 0;
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			nFirst += ch < 256 ? 1 : 2;
			if (nFirst > maxLength)
				break;
			sFirst = sFirst + ch;
		}
		return sFirst + "**" + sLast;
	}
}
