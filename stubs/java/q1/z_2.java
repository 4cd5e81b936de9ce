// Stand-in for an obfuscated third-party JSON class (an object mapper under its short member
// names); the work is done by q1.JsonMapper.
package q1;

import com.fasterxml.jackson.core.JsonProcessingException;

import h2.a_2;

public class z_2 extends JsonMapper {

    /** Reads JSON into an object of the class. */
    public <T> T a(String json, Class<T> type) throws r_2 {
        try {
            return fromJson(json, type);
        } catch (JsonException e) {
            throw new r_2(e.getCause());
        }
    }

    /** Reads JSON into an object of the type. */
    public <T> T a(String json, a_2 type) throws r_2 {
        try {
            return fromJson(json, type);
        } catch (JsonException e) {
            throw new r_2(e.getCause());
        }
    }

    /** Writes an object as JSON. */
    public String a(Object value) throws r_2 {
        try {
            return mapper().writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new r_2(e);
        }
    }

    /** The type factory. */
    public TypeFactory c() {
        return getTypeFactory();
    }
}
