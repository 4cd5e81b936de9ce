/*
 * Checks the library's pure conversions under Robolectric. These cover KMString byte strings,
 * lists, numbers and serial IDs; KMArrays dumps and joins; the MD5 digest and KMBitmap rotation
 * and grey levels; and EAN-13 check digits and bars against ZXing's EAN13Writer. It also covers
 * the application's activity stack and language switch, Cloc distance, KMTime formats used from
 * four threads at once, and Font24 glyph layout. Each test stands alone, apart from the per-name
 * serial counter, which lasts across calls within a test.
 */
package com.brabevia.kmlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brabevia.kmlib.kmcommon.common.Cloc;
import com.brabevia.kmlib.kmcommon.common.Font24;
import com.brabevia.kmlib.kmcommon.common.KMApplication;
import com.brabevia.kmlib.kmcommon.common.KMArrays;
import com.brabevia.kmlib.kmcommon.common.KMBitmap;
import com.brabevia.kmlib.kmcommon.common.KMMD5;
import com.brabevia.kmlib.kmcommon.common.KMString;
import com.brabevia.kmlib.kmcommon.common.KMTime;
import com.brabevia.kmlib.kmcommon.utils.EAN13;
import com.brabevia.kmlib.kmcommon.view.KMActivity;
import com.brabevia.kmlib.kmcommon.view.KMMainActivity;
import com.google.zxing.oned.EAN13Writer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The conversions the printer jobs rest on: byte strings and lists of label templates, hex dumps,
 * serial numbers, bitmap rotation and EAN-13 encoding; and the screens' stack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = KMApplication.class)
public class KmlibRulesTest {

    @Test
    public void byteStringsRoundTripInTheirCharsetAndPlainTextStaysAsItIs() {
        // The text is stored as uppercase hex of its bytes in the charset given: the two Chinese
        // characters take three UTF-8 bytes each, then come 20, 41 and 31 for the space, A and 1.
        String stored = KMString.stringToByteString("标签 A1", "UTF-8");
        assertEquals("E6A087E7ADBE204131", stored);
        assertEquals("标签 A1", KMString.byteStringToString(stored, "UTF-8"));
        assertEquals("ABC", KMString.byteStringToString("414243", "ISO-8859-1"));
        // "12345" is all hex digits but has an odd length, and "Hello" is not hex, so both come
        // back unchanged.
        assertEquals("12345", KMString.byteStringToString("12345", "UTF-8"));
        assertEquals("Hello", KMString.byteStringToString("Hello", "UTF-8"));
    }

    @Test
    public void listsConvertBothWaysAndABadNumberThrows() {
        // Joining uses bare commas, and parsing trims spaces around each number; empty items
        // survive in a string list, an empty string gives an empty list, and null joins to an
        // empty string.
        assertEquals("1,2,3", KMString.ListIntToStr(Arrays.asList(1, 2, 3)));
        assertEquals(Arrays.asList(1, 2, 3), KMString.StrToIntList("1, 2,3"));
        assertEquals(Arrays.asList(1.5f, 2f), KMString.StrToFloatList(KMString.ListFloatToStr(Arrays.asList(1.5f, 2f))));
        assertEquals(Arrays.asList("F1", "", "F3"), KMString.StrToStrList("F1,,F3"));
        assertEquals(Collections.emptyList(), KMString.StrToIntList(""));
        assertEquals("", KMString.ListStrToStr(null));
        try {
            KMString.StrToIntList("1,x");
            throw new AssertionError("no exception");
        } catch (NumberFormatException expected) {
            // FieldValue keeps the field's old value then
        }
    }

    @Test
    public void numbersHexAndZeroEndedText() {
        // 113.123456 rounds up at the fifth decimal to 113.1235, and formatDouble2 keeps trailing
        // zeros.
        assertEquals("113.1235", KMString.formatDouble4(113.123456));
        assertEquals("0.50", KMString.formatDouble2(0.5));
        assertEquals("0aff", KMString.bytesToHexStr(new byte[]{0x0A, (byte) 0xFF}));
        // createStringWithTailZero reads from offset 1 and stops at the zero byte, giving "OK".
        // KMArrays.toString gives uppercase hex separated by spaces, and a count past the end, 10
        // from offset 2, is cut to the 4 bytes left.
        byte[] data = {0x02, 'O', 'K', 0, 'x', 0x03};
        assertEquals("OK", KMString.createStringWithTailZero(data, 1, 5));
        assertEquals("02 4F 4B", KMArrays.toString(data, 0, 3));
        assertEquals("4B 00 78 03", KMArrays.toString(data, 2, 10));
        assertEquals("024F", KMArrays.toString(new byte[]{2, 0x4F}, KMArrays.HexSeperator.None));
        // The MD5 of "abc" as 32 uppercase hex digits; a null array prints as "null".
        assertEquals("900150983CD24FB0D6963F7D28E17F72", KMMD5.getMD5Hex16("abc"));
        assertEquals("[a, null]", KMArrays.toString(new String[]{"a", null}));
        assertEquals("null", KMArrays.toString((Object[]) null));
    }

    @Test
    public void combineJoinsArraysOfOneTypeOnly() {
        assertArrayEquals(new String[]{"a", "b", "c"}, (String[]) KMArrays.combine(new String[]{"a"}, new String[]{"b", "c"}));
        // Primitive arrays join too; arrays of different element types give null instead of
        // throwing.
        assertArrayEquals(new int[]{1, 2}, (int[]) KMArrays.combine(new int[]{1}, new int[]{2}));
        assertNull(KMArrays.combine(new String[]{"a"}, new Integer[]{1}));
    }

    @Test
    public void serialNumbersMoveOnOnlyWhenPrinted() {
        // The counter is kept per name and padded to the template's length. A call with false
        // gives the current number, one with true gives it and then advances, so the next call
        // gives 8; the name "other" with an empty template gives "1" unpadded.
        assertEquals("0007", KMString.getSerialID("box", "0000", 7, false));
        assertEquals("0007", KMString.getSerialID("box", "0000", 7, true));
        assertEquals("0008", KMString.getSerialID("box", "0000", 7, false));
        assertEquals("1", KMString.getSerialID("other", "", 1, true));
    }

    @Test
    public void rotationTurnsByDegreesOrDirectionCodes() {
        Bitmap bmp = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
        // Both 90 degrees and direction code 1 are a quarter turn and swap the sides. Code 2 is a
        // half turn and keeps them. A turn of 0 or 360 degrees returns the same bitmap, and null
        // gives null.
        Bitmap quarter = KMBitmap.bmpRotate(bmp, 90);
        assertEquals(10, quarter.getWidth());
        assertEquals(30, quarter.getHeight());
        Bitmap code1 = KMBitmap.bmpRotate(bmp, 1);
        assertEquals(10, code1.getWidth());
        Bitmap half = KMBitmap.bmpRotate(bmp, 2);
        assertEquals(30, half.getWidth());
        assertEquals(10, half.getHeight());
        assertEquals(30, KMBitmap.bmpRotate(bmp, -90).getHeight());
        assertSame(bmp, KMBitmap.bmpRotate(bmp, 0));
        assertSame(bmp, KMBitmap.bmpRotate(bmp, 360));
        assertNull(KMBitmap.bmpRotate(null, 90));
    }

    @Test
    public void greyLevelsDecideWhatPrintsBlack() {
        // Red gives 76, matching the usual 0.299 red weight: 0.299 × 255 ≈ 76.
        assertEquals(255, KMBitmap.toGray(255, 255, 255));
        assertEquals(0, KMBitmap.toGray(Color.BLACK));
        assertEquals(76, KMBitmap.toGray(Color.RED));
        // transparent is paper, not ink
        assertEquals(255, KMBitmap.toGray(Color.TRANSPARENT));
    }

    @Test
    public void ean13ComputesTheCheckDigitAndTheBars() {
        // The check digit weights digits 1 and 3 in turn from the left. For 400638133393 that is
        // 20 + 3 × 23 = 89, so the digit is 10 − 9 = 1.
        assertEquals(1, EAN13.checkDigit("400638133393"));
        assertEquals(7, EAN13.checkDigit("978030640615"));
        EAN13 code = new EAN13();
        // The prefix "40" goes in front of the data, and the check digit is appended to the twelve
        // digits; the bars must equal ZXing's for the same thirteen digits.
        code.setData("0638133393", "40", 3);
        assertEquals("4006381333931", code.getCode());
        assertArrayEquals(new EAN13Writer().encode("4006381333931"), code.getBars());
        // short data is filled with leading zeros, a wrong check digit is replaced
        code.setData("12;34", "", 3);
        assertEquals("0000000012348", code.getCode());
        assertArrayEquals(new EAN13Writer().encode("0000000012348"), code.getBars());
        code.setData("9780306406150", "", 3);
        assertEquals("9780306406157", code.getCode());
        // The bitmap is exactly the size asked for, whatever the bar count.
        Bitmap bmp = code.getBitmap(226, 60);
        assertEquals(226, bmp.getWidth());
        assertEquals(60, bmp.getHeight());
    }

    @Test
    public void popAllActivityExceptTheFinishesTheScreensAboveThatClassOrAll() {
        // Each screen created here is in KMApplication.activity_list, the stack that
        // popAllActivityExceptThe finishes and removes from.
        Activity main = Robolectric.buildActivity(KMMainActivity.class).setup().get();
        Activity first = Robolectric.buildActivity(KMActivity.class).setup().get();
        Activity second = Robolectric.buildActivity(KMActivity.class).setup().get();
        KMApplication.popAllActivityExceptThe(KMMainActivity.class);
        assertTrue(first.isFinishing() && second.isFinishing());
        assertFalse(main.isFinishing());
        assertTrue(KMApplication.activity_list.contains(main));
        assertFalse(KMApplication.activity_list.contains(second));
        // no screen of that class: every screen goes and the empty stack ends it
        KMApplication.popAllActivityExceptThe(Activity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void setLanguageSwitchesTheResourcesAndAnUnknownCodeKeepsTheDefault() {
        KMApplication app = (KMApplication) RuntimeEnvironment.getApplication();
        // An unknown code leaves the language at "en", while "zh" switches the resources used by
        // getString.
        app.setLanguage("fr");
        assertEquals("en", app.getLanguage());
        app.setLanguage("zh");
        assertEquals("确定", app.getString(android.R.string.ok));
    }

    @Test
    public void theDistanceFromAPointToItselfIsZero() {
        // The tolerance of 0 asks for an exact zero.
        assertEquals(0, Cloc.getDistance(114.0579, 22.004, 114.0579, 22.004), 0);
    }

    @Test
    public void theSharedTimeFormatsServeThreadsAtOnce() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<Boolean>> runs = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            // Four threads each start 400 days apart and step 3,661,000 ms (1 h 1 min 1 s) 2000
            // times. Every time is a whole number of seconds, so converting it to the shown text
            // and back must give the same Date even while the threads share the formats.
            long start = t * 400L * 86_400_000L;
            runs.add(pool.submit(() -> {
                for (int i = 0; i < 2000; i++) {
                    Date time = new Date(start + i * 3_661_000L);
                    if (!time.equals(KMTime.valueOf(KMTime.getShownTime(time)))) return false;
                }
                return true;
            }));
        }
        for (Future<Boolean> run : runs) assertTrue(run.get());
        pool.shutdown();
    }

    @Test
    public void font24PutsEachAsciiCharInItsOwnTwelveDots() {
        // the dot font files are not among the assets: each row of 'A' is 0x81 and of 'B' 0x18
        Font24 font = new Font24() {
            @Override
            protected byte[] read_a(char ch) {
                byte[] glyph = new byte[24];
                Arrays.fill(glyph, (byte) (ch == 'A' ? 0x81 : 0x18));
                return glyph;
            }
        };
        // Each ASCII character takes a 12-dot cell with its 8 bits from the left: 0x81 blacks dots
        // 0 and 7 of A, and 0x18 blacks dots 3 and 4 of B, at 12 + 3 = 15 and 16. Row 5 is any
        // row, since every row is the same.
        Bitmap line = font.drawStringLine("AB", 24);
        StringBuilder row = new StringBuilder();
        for (int x = 0; x < line.getWidth(); x++) row.append(line.getPixel(x, 5) == Color.BLACK ? '#' : '.');
        assertEquals("#......#.......##.......", row.toString());
        // resolveString at height 24 gives ASCII 8 dots each
        assertEquals("[1, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 1, 0, 0, 0]", Arrays.toString(font.resolveString("AB", 24)[5]));
    }
}
