// Stand-in for an obfuscated third-party HTTP client class (a URL-encoded form entity); the body is
// built by okhttp3's FormBody.
package k0;

import h1.l_2;

import java.nio.charset.Charset;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class a_2 {

    private final RequestBody body;

    public a_2(List<l_2> pairs, String charset) {
        FormBody.Builder form = new FormBody.Builder(Charset.forName(charset));
        for (l_2 pair : pairs) {
            // a null value is sent as an empty field
            form.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
        }
        body = form.build();
    }

    public RequestBody toRequestBody() {
        return body;
    }
}
