/*
 * Runtime-retained field annotation carrying two boolean flags, enabled and cached, both true
 * unless set; they can be read back through reflection.
 */
package app.transition.meta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldFlags {
    boolean enabled() default true;

    boolean cached() default true;
}
