// Stand-in for an obfuscated third-party JSON class (the JSON exception, unchecked here); wraps
// org.json.JSONException as Android has it.
package j2;

public class b_2 extends RuntimeException {

    public b_2(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
