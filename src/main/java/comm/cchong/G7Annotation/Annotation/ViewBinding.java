package comm.cchong.G7Annotation.Annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field filled by ViewBinder with the view (or fragment) of that id, with optional click and
 * long-click handler method names.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewBinding {
	int id() default 0;

	String idStr() default "";

	String click() default "";

	String longClick() default "";
}
