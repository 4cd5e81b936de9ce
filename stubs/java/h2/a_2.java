// Stand-in for an obfuscated third-party JSON class (a Java type for the object mapper); wraps
// Jackson's JavaType.
package h2;

import com.fasterxml.jackson.databind.JavaType;

public class a_2 {

    private final JavaType type;

    public a_2(JavaType type) {
        this.type = type;
    }

    public JavaType toJavaType() {
        return type;
    }
}
