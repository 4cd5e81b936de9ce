// Stand-in for an obfuscated third-party JSON class (an object mapper); the work is handed to
// Jackson's ObjectMapper, which also honours n1.i_2 as @JsonIgnoreProperties.
package q1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;

import h2.a_2;
import n1.i_2;

public class JsonMapper {

    private final ObjectMapper mapper = new ObjectMapper();

    public JsonMapper() {
        mapper.setAnnotationIntrospector(new JacksonAnnotationIntrospector() {
            @Override
            public JsonIgnoreProperties.Value findPropertyIgnoralByName(MapperConfig<?> config, Annotated a) {
                i_2 ignore = a.getAnnotation(i_2.class);
                return ignore != null ? JsonIgnoreProperties.Value.forIgnoreUnknown(ignore.ignoreUnknown())
                        : super.findPropertyIgnoralByName(config, a);
            }
        });
    }

    public <T> T fromJson(String json, Class<T> type) throws JsonException {
        try {
            return mapper.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new JsonException(e);
        }
    }

    public <T> T fromJson(String json, a_2 type) throws JsonException {
        try {
            return mapper.readValue(json, type.toJavaType());
        } catch (JsonProcessingException e) {
            throw new JsonException(e);
        }
    }

    public TypeFactory getTypeFactory() {
        return new TypeFactory();
    }

    ObjectMapper mapper() {
        return mapper;
    }

    /** Builds the types that fromJson reads into. */
    public class TypeFactory {

        public a_2 parameterize(Class<?> collection, Class<?> element) {
            return a(collection, element);
        }

        /** A collection type of the given element type. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public a_2 a(Class<?> collection, Class<?> element) {
            return new a_2(mapper.getTypeFactory().constructCollectionType((Class) collection, element));
        }
    }
}
