// Stand-in for an obfuscated third-party HTTP client class (a POST request).
package l0;

public class h_2 extends e_2 {

    public h_2(String uri) {
        super(uri);
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
