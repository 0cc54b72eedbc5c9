/*
 * Runtime annotation for fields and methods that gives a required key plus optional alternative
 * names, which default to an empty array.
 */
package app.transition.meta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MemberAlias {

    String key();

    String[] aliases() default {};
}
