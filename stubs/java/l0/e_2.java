// Stand-in for an obfuscated third-party HTTP client class (a request sent to a URI); the requests
// are sent by b1.k_2 over okhttp3.
package l0;

import k0.a_2;

public abstract class e_2 {

    private final String uri;
    private a_2 entity;

    protected e_2(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public abstract String getMethod();

    /** Sets the request body. */
    public void a(a_2 entity) {
        this.entity = entity;
    }

    public a_2 getEntity() {
        return entity;
    }
}
