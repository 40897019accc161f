/*
 * Field annotation kept at runtime for reflection, with a required name, a class array defaulting
 * to Object, and MapTag entries defaulting to one named "default".
 */
package net.dalrivan.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface BeanTag {
	public String name();

	public Class[] refClasses() default { Object.class };

	public MapTag[] refClassesMap() default { @MapTag(name = "default", refClass = Object.class) };

}
