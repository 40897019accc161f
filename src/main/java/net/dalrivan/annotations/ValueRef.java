/*
 * Field annotation kept at runtime, so reflection can read it, carrying only one required name
 * string.
 */
package net.dalrivan.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ValueRef {
	public String name();

}
