// Stand-in for an obfuscated third-party JSON class (a JSON object under its short member names);
// the work is done by j2.JsonObject.
package j2;

public class c_2 extends JsonObject {

    public c_2(String text) {
        super(text);
    }

    /** The value of a name. */
    public Object a(String name) {
        return get(name);
    }

    /** The array under a name. */
    public a_2 b(String name) {
        return getJSONArray(name);
    }

    /** The value of a name as a string. */
    public String c(String name) {
        return getString(name);
    }

    /** Removes a name and returns its value. */
    public Object f(String name) {
        return remove(name);
    }
}
