package com.brabevia.kmlib.kmpresent;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.brabevia.kmlib.kmcommon.common.Clog;

import java.util.HashMap;
import java.util.Map;

/**
 * The typefaces label text is drawn with. init loads the font the label code asks for
 * (font_kaima_heiti, shipped in assets/fonts: a copy of DejaVu Sans under that name); a name that
 * is empty or unknown gets that font, and Typeface.DEFAULT when it can't be loaded.
 */
public class KMPrintFonts {
    public static final String DEFAULT_FONT = "font_kaima_heiti";

    private static final Map<String, Typeface> fonts = new HashMap<>();

    public static synchronized void init(Context ctx) {
        Typeface font = Typeface.DEFAULT;
        try {
            font = Typeface.createFromAsset(ctx.getAssets(), "fonts/" + DEFAULT_FONT + ".ttf");
        } catch (Exception e) {
            Clog.v("字体加载失败：" + e.getMessage());
        }
        fonts.put(DEFAULT_FONT, font);
    }

    public static synchronized Typeface getFont(String name) {
        Typeface font = TextUtils.isEmpty(name) ? null : fonts.get(name);
        if (font == null) font = fonts.get(DEFAULT_FONT);
        return font == null ? Typeface.DEFAULT : font;
    }

    public static void setFont(TextPaint paint, String name) {
        paint.setTypeface(getFont(name));
    }
}
