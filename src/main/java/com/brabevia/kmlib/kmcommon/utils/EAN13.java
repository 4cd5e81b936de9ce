package com.brabevia.kmlib.kmcommon.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * An EAN-13 barcode: twelve digits and their check digit, encoded as 95 modules (start guard, six
 * digits in sets A/B chosen by the first digit, centre guard, six digits in set C, end guard) and
 * drawn with the digits under the bars.
 */
public class EAN13 {
    /** set A (odd parity) of each digit; set C is its complement, set B set C reversed */
    private static final String[] SET_A = {"0001101", "0011001", "0010011", "0111101", "0100011",
            "0110001", "0101111", "0111011", "0110111", "0001011"};
    /** for each first digit, the set (A or B) of the six left digits */
    private static final String[] PARITY = {"AAAAAA", "AABABB", "AABBAB", "AABBBA", "ABAABB",
            "ABBAAB", "ABBBAA", "ABABAB", "ABABBA", "ABBABA"};
    public static final int MODULES = 95;
    /** modules left of the start guard (room for the first digit) and right of the end guard */
    private static final int LEFT_QUIET = 11, RIGHT_QUIET = 7;

    private String code = "000000000000";
    private int textHeight = 3;

    /**
     * The twelve digits are countryCode followed by data, non-digits dropped, cut to twelve or
     * filled with leading zeros; the check digit is computed. textHeight is the digits' height in
     * pixels.
     */
    public void setData(String data, String countryCode, int textHeight) {
        String digits = ((countryCode == null ? "" : countryCode) + (data == null ? "" : data)).replaceAll("[^0-9]", "");
        if (digits.length() > 12) digits = digits.substring(0, 12);
        while (digits.length() < 12) digits = "0" + digits;
        this.code = digits + checkDigit(digits);
        this.textHeight = textHeight;
    }

    /**
     * The check digit of twelve digits: weights 1 and 3 from the left, then up to a multiple of 10.
     */
    public static int checkDigit(String twelveDigits) {
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            int d = twelveDigits.charAt(i) - '0';
            sum += (i % 2 == 0) ? d : d * 3;
        }
        return (10 - sum % 10) % 10;
    }

    /** the thirteen digits */
    public String getCode() {
        return code;
    }

    /**
     * The 95 modules, true for a bar.
     */
    public boolean[] getBars() {
        StringBuilder sb = new StringBuilder("101");
        String parity = PARITY[code.charAt(0) - '0'];
        for (int i = 1; i <= 6; i++) {
            String a = SET_A[code.charAt(i) - '0'];
            sb.append(parity.charAt(i - 1) == 'A' ? a : new StringBuilder(complement(a)).reverse().toString());
        }
        sb.append("01010");
        for (int i = 7; i <= 12; i++) {
            sb.append(complement(SET_A[code.charAt(i) - '0']));
        }
        sb.append("101");
        boolean[] bars = new boolean[MODULES];
        for (int i = 0; i < MODULES; i++) bars[i] = sb.charAt(i) == '1';
        return bars;
    }

    private static String complement(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) sb.append(c == '1' ? '0' : '1');
        return sb.toString();
    }

    private static boolean isGuard(int module) {
        return module < 3 || (module >= 45 && module < 50) || module >= 92;
    }

    /**
     * Black bars on white, width x height pixels; the digits take textHeight pixels at the bottom
     * and the guard bars reach down between them.
     */
    public Bitmap getBitmap(int width, int height) {
        if (width <= 0 || height <= 0) return null;
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        float module = (float) width / (LEFT_QUIET + MODULES + RIGHT_QUIET);
        int text = Math.max(0, Math.min(textHeight, height / 2));
        float barBottom = height - text;
        float guardBottom = height - text / 2f;
        boolean[] bars = getBars();
        for (int i = 0; i < MODULES; i++) {
            if (bars[i]) {
                float x = (LEFT_QUIET + i) * module;
                canvas.drawRect(x, 0, x + module, isGuard(i) ? guardBottom : barBottom, paint);
            }
        }
        if (text > 0) {
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.MONOSPACE);
            paint.setTextSize(text);
            paint.setTextAlign(Paint.Align.CENTER);
            float baseline = height - paint.descent();
            canvas.drawText(code.substring(0, 1), (LEFT_QUIET / 2f) * module, baseline, paint);
            for (int i = 0; i < 6; i++) {
                canvas.drawText(code.substring(1 + i, 2 + i), (LEFT_QUIET + 3 + 7 * i + 3.5f) * module, baseline, paint);
                canvas.drawText(code.substring(7 + i, 8 + i), (LEFT_QUIET + 50 + 7 * i + 3.5f) * module, baseline, paint);
            }
        }
        return bmp;
    }
}
