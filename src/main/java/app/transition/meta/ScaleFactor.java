/*
 * Runtime annotation for fields or types that holds one required double scale value, which can be
 * read back through reflection.
 */
package app.transition.meta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ScaleFactor {
    double scale();
}
