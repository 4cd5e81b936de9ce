// Stand-in for an obfuscated third-party HTTP client class (reads a response entity to a string).
package l1;

import java.io.IOException;

import okhttp3.ResponseBody;

public class g_2 {

    public static String a(ResponseBody entity, String charset) throws IOException {
        try (ResponseBody body = entity) {
            return new String(body.bytes(), charset);
        }
    }
}
