/*
 * Both values start empty rather than null, and TagValue, marked with no sub-tag, is written as
 * the element's text.
 */
package net.dalrivan.beans;

import net.dalrivan.annotations.XmlAttribute;
import net.dalrivan.annotations.XmlTag;
import net.dalrivan.interfaces.IBean;

/**
 * 
 * @描述:	代码Bean: 代码在属性CD中, 文字为标签值
 *
 */
public class BeanCD implements IBean {
	@XmlAttribute(name = "CD")
	public String cd = "";
	@XmlTag(name = "TagValue", hasSubTag = false)
	public String tagValue = "";
}
