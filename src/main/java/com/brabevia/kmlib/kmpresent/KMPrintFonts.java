package com.brabevia.kmlib.kmpresent;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.brabevia.kmlib.kmcommon.common.Clog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The typefaces label text is drawn with. init copies a font the device has into the app's files
 * under the name the label code asks for (font_kaima_heiti), once, and loads it; a name that is
 * empty or unknown gets that font, and Typeface.DEFAULT when the device has none of the fonts.
 */
public class KMPrintFonts {
    public static final String DEFAULT_FONT = "font_kaima_heiti";
    /** where fonts are looked for: an Android device, then a desktop machine */
    static final String[] FONT_DIRS = {"/system/fonts", "/usr/share/fonts"};
    /** the fonts taken, best first: CJK ones before Latin-only ones */
    static final String[] FONT_FILES = {"NotoSansCJK-Regular.ttc", "NotoSansSC-Regular.otf", "DroidSansFallback.ttf",
            "Roboto-Regular.ttf", "DejaVuSans.ttf"};

    private static final Map<String, Typeface> fonts = new HashMap<>();

    public static synchronized void init(Context ctx) {
        Typeface font = Typeface.DEFAULT;
        try {
            File copied = copyDeviceFont(new File(ctx.getFilesDir(), "fonts"));
            if (copied != null) font = Typeface.createFromFile(copied);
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

    /** The copy in dir (made now if missing), or null when the device has none of FONT_FILES. */
    private static File copyDeviceFont(File dir) throws Exception {
        File[] existing = dir.listFiles();
        if (existing != null) {
            for (File f : existing) if (f.getName().startsWith(DEFAULT_FONT + ".")) return f;
        }
        for (String name : FONT_FILES) {
            for (String root : FONT_DIRS) {
                File src = find(new File(root), name);
                if (src == null) continue;
                dir.mkdirs();
                File target = new File(dir, DEFAULT_FONT + name.substring(name.lastIndexOf('.')));
                try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
                }
                return target;
            }
        }
        return null;
    }

    private static File find(File dir, String name) {
        File[] files = dir.listFiles();
        if (files == null) return null;
        for (File f : files) {
            if (f.isDirectory()) {
                File found = find(f, name);
                if (found != null) return found;
            } else if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }
}
