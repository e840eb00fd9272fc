package ch.pelreren.blog.nio.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention is required because the container reads this annotation by reflection. The
 * selector must match the whole criterion, not just part of it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Handler {
	
	/**
	 * @return if the calling of this handler is to be started in a new thread 
	 */
	boolean runAsync() default false;

	/**
	 * @return a regular expression which must match the criterion specified when 
	 * requesting a service instance from the context
	 */
	String selector();
	
}
