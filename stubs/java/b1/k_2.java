// Stand-in for an obfuscated third-party HTTP client class (the client that executes a request);
// the work is handed to okhttp3.
package b1;

import java.io.IOException;

import l0.e_2;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class k_2 {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Executes the request and returns its response. */
    public Reply b(e_2 request) throws IOException {
        RequestBody body = request.getEntity() == null
                ? RequestBody.create(new byte[0], null) : request.getEntity().toRequestBody();
        Request req = new Request.Builder().url(request.getUri()).method(request.getMethod(), body).build();
        okhttp3.Response response = CLIENT.newCall(req).execute();
        return new Reply(response.body());
    }

    /** A response; c() gives its entity. */
    public static class Reply {
        private final ResponseBody entity;

        Reply(ResponseBody entity) {
            this.entity = entity;
        }

        public ResponseBody c() {
            return entity;
        }
    }
}
