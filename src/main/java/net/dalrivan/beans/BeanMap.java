/*
 * Holds one key and tag value pair, both defaulting to empty strings, and compares pairs by
 * content through sameValue rather than equals.
 */
package net.dalrivan.beans;

import net.dalrivan.annotations.XmlAttribute;
import net.dalrivan.interfaces.IBean;

/**
 * 
 * @描述:	通用的KEY-Value Bean 
 *
 */
public class BeanMap implements IBean, Cloneable {
	public BeanMap() {
	}

	public BeanMap(String key, String value) {
		this.key = key;
		this.tagValue = value;
	}

	/**
	 * The int key is stored as its decimal text, so 7 becomes "7".
	 */
	public BeanMap(int key, String tagValue) {
		this.key = key + "";
		this.tagValue = tagValue;
	}

	@XmlAttribute(name = "Key")
	private String key = "";
	@net.dalrivan.annotations.XmlTag(name = "TagValue", hasSubTag = false)
	private String tagValue = "";

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTagValue() {
		return tagValue;
	}

	public void setTagValue(String tagValue) {
		this.tagValue = tagValue;
	}

	/**
	 * Null-safe comparison of both fields: two nulls count as equal, so keys null and null with
	 * values "a" and "a" give true; item itself must not be null.
	 */
	public boolean sameValue(BeanMap item) {
		if (((this.key == null && item.key == null) || (this.key != null && this.key.equals(item.key)))
				&& ((this.tagValue == null && item.tagValue == null)
				|| (this.tagValue != null && this.tagValue.equals(item.tagValue)))) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		BeanMap ret = (BeanMap) super.clone();
		if(this.key != null) ret.key = new String(this.key);
		if(this.tagValue != null) ret.tagValue = new String(this.tagValue);
		return super.clone();
	}
}
