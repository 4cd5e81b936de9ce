// Stand-in for an obfuscated third-party JSON class (the object mapper's exception, short name).
package q1;

public class r_2 extends JsonException {

    public r_2(Throwable cause) {
        super(cause);
    }
}
