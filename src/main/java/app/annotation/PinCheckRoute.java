/*
 * Marks a type with a route string that is read through reflection at runtime; pinUrl falls back
 * to the built-in default when a type does not set it.
 */
package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface PinCheckRoute {
    String pinUrl() default "cchong://account/checkpin/";
}
