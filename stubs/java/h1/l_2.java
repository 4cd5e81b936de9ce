// Stand-in for an obfuscated third-party HTTP client class (a form name/value pair).
package h1;

public class l_2 {

    private final String name;
    private final String value;

    public l_2(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
