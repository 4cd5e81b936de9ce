// Stand-in for an obfuscated third-party JSON class (a JSON array); wraps org.json.JSONArray.
package j2;

import org.json.JSONArray;

public class a_2 {

    private final JSONArray array;

    a_2(JSONArray array) {
        this.array = array;
    }

    @Override
    public String toString() {
        return array.toString();
    }
}
