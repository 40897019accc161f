/*
 * Field annotation kept at runtime that pairs a required name with one class; BeanTag also nests
 * it as array elements.
 */
package net.dalrivan.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface MapTag {
	public String name();

	public Class refClass();
}
