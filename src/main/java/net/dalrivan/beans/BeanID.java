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
 * @描述:	编号Bean: 编号在属性ID中, 文字为标签值
 *
 */
public class BeanID implements IBean {
	@XmlAttribute(name = "ID")
	public String id = "";
	@XmlTag(name = "TagValue", hasSubTag = false)
	public String tagValue = "";
}
