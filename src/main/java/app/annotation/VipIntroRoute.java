/*
 * Attaches a route string and a class to a type so both can be read through reflection at runtime;
 * @Inherited makes subclasses of an annotated class report the same values.
 */
package app.annotation;

import comm.cchong.G7Annotation.Annotation.NullEntry;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.TYPE)
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface VipIntroRoute {
    String url() default "cchong://mediacenter/vip_intro/";
    /**
     * Java annotation members cannot default to null, so NullEntry.class is the default when no
     * class is given.
     */
    Class<?> clz() default NullEntry.class;
}
