// Stand-in for an obfuscated third-party JSON class (a JSON object); the work is handed to
// org.json.JSONObject as Android has it. Errors come out as the unchecked j2.b_2.
package j2;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObject {

    private final JSONObject json;

    public JsonObject(String text) {
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public Object get(String name) {
        try {
            return json.get(name);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public String getString(String name) {
        try {
            return json.getString(name);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public a_2 getJSONArray(String name) {
        try {
            return new a_2(json.getJSONArray(name));
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public Object remove(String name) {
        return json.remove(name);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
