// Stand-in for an obfuscated third-party JSON annotation (ignore unknown properties of a bean);
// q1.JsonMapper reads it as Jackson's @JsonIgnoreProperties.
package n1;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface i_2 {
    boolean ignoreUnknown() default false;
}
