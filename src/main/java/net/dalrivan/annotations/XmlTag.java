/*
 * Field annotation kept at run time, so its values can be read by reflection; BeanCD and BeanID
 * mark their text value with it.
 */
package net.dalrivan.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime field marker that names the XML element of a field; hasSubTag is false for a field
 * written as plain text.
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface XmlTag {
	public String name();

	public boolean hasSubTag() default true;
}
