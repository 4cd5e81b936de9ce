// Stand-in for an obfuscated third-party JSON class (the object mapper's exception).
package q1;

import java.io.IOException;

public class JsonException extends IOException {

    public JsonException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
