package comm.cchong.G7Annotation.Network.Http.HttpRequest;

import comm.cchong.G7Annotation.Network.Http.G7HttpMethod;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * HTTP method and charset of a request class; subclasses inherit it.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReqAttr {
	G7HttpMethod method() default G7HttpMethod.GET;

	String charset() default "utf-8";
}
