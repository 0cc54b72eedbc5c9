/*
 * Runtime annotation on types or fields that names a target class, with required defaulting to
 * true.
 */
package app.transition.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeLink {
    Class target();

    boolean required() default true;
}
