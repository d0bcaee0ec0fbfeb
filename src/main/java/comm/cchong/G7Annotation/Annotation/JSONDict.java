package comm.cchong.G7Annotation.Annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field read from and written to the JSON key(s) given; the first key is used for writing.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSONDict {
	String[] key();

	String defValue() default "";
}
