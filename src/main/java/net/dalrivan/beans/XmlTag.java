/*
 * Models one XML element as a name, a list of attributes and an untyped value, with a deep copy
 * through clone. Attributes keep insertion order and are looked up or replaced by exact name
 * match, with the list created on the first setAttr when absent. cloneValue copies the value
 * recursively when it is an XmlTag, a list of XmlTag, a HashMap2 of such values, or a String. The
 * nested XmlAttribute holds one name and value pair and copies both strings when cloned.
 */
package net.dalrivan.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dalrivan.type.HashMap2;

public class XmlTag implements Cloneable{
	public XmlTag() {

	}

	public XmlTag(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public XmlTag(String name, XmlAttribute attr, Object value) {
		this.name = name;
		this.attrs = new ArrayList<XmlAttribute>();
		attrs.add(attr);
		this.value = value;
	}

	/**
	 * The given list is stored as is, not copied, so later changes to it through either reference
	 * are shared.
	 */
	public XmlTag(String name, List<XmlAttribute> attrs, Object value) {
		this.name = name;
		this.attrs = attrs;
		this.value = value;
	}

	String name;
	List<XmlAttribute> attrs;
	Object value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<XmlAttribute> getAttrs() {
		return attrs;
	}

	public void setAttrs(List<XmlAttribute> attrs) {
		this.attrs = attrs;
	}

	/**
	 * Returns the first attribute whose name equals the argument, or null when there are none;
	 * every stored attribute must have a non-null name.
	 */
	public XmlAttribute getAttr(String name) {
		if (attrs != null) {
			for (XmlAttribute attr : attrs) {
				if (attr.getName().equals(name))
					return attr;
			}
		}
		return null;
	}

	/**
	 * 
	 * @方法名称: setAttr
	 * @功能描述: 遍历如果存在这个相同的属性,就替换增值;如果没有就添加进去
	 *
	 */
	public void setAttr(XmlAttribute attr) {
		if (attrs == null) {
			attrs = new ArrayList<XmlTag.XmlAttribute>();
		}

		// When the name already exists, only its value is copied into the stored object and the
		// passed attr is not added, so a list holding Key=1 ends as Key=2 in the same object.
		for (XmlAttribute tmpAttr : attrs) {
			if (tmpAttr.getName().equals(attr.getName())) {
				tmpAttr.setValue(attr.getValue());
				return;
			}
		}
		attrs.add(attr);

	}

	/**
	 * 
	 * @方法名称: setAttr
	 * @功能描述: 遍历如果存在这个相同的属性,就替换增值;如果没有就添加进去
	 *
	 */
	public void setAttr(String name, String value) {
		if (attrs == null) {
			attrs = new ArrayList<XmlTag.XmlAttribute>();
		}

		for (XmlAttribute tmpAttr : attrs) {
			if (tmpAttr.getName().equals(name)) {
				tmpAttr.setValue(value);
				return;
			}
		}
		
		XmlAttribute attr = new XmlAttribute() ;
		attr.setName(name);
		attr.setValue(value);
		attrs.add(attr);

	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException{
		XmlTag ret = (XmlTag) super.clone();
		if(name != null) ret.name = new String(name);
		if(this.value != null) ret.value = cloneValue(value);
		// A null attribute list stays null in the copy, while an empty one becomes a new empty
		// list.
		if(this.attrs != null) {
			ret.attrs = new ArrayList<XmlTag.XmlAttribute>();
			if(this.attrs.size() > 0){
				for(XmlAttribute tmp : attrs){
					ret.attrs.add((XmlAttribute) tmp.clone());
				}
			}
		}
		return ret;
	}
	
	private Object cloneValue(Object inValue) throws CloneNotSupportedException{
		if(inValue == null) return null;
		
		
		if(XmlTag.class.isAssignableFrom(inValue.getClass())){
			return ((XmlTag)inValue).clone();
		}else if(List.class.isAssignableFrom(inValue.getClass())){
			List<XmlTag> value = new ArrayList<XmlTag>();
			
			for(XmlTag tag : (List<XmlTag>) inValue){
				value.add((XmlTag) tag.clone());
			}
			return value;
		}else if(HashMap.class.isAssignableFrom(inValue.getClass())){
			// Map values are copied entry by entry through cloneValue, so tags and lists nested
			// inside a map are copied deeply too.
			HashMap2 value = new HashMap2();
			Iterator<?> iter = ((HashMap2) inValue).entrySet().iterator(); 
			while (iter.hasNext()) { 
			    Map.Entry entry = (Map.Entry) iter.next(); 
			    String key = (String) entry.getKey(); 
			    Object v = entry.getValue(); 
			    Object retValue = cloneValue(v);
			    value.put(key, retValue);
			} 
			return value;
		}else if(String.class.isAssignableFrom(inValue.getClass())){
			return new String((String)inValue);
		}else{
			return null;
		}
	}

	public static class XmlAttribute implements Cloneable {
		public XmlAttribute() {
		}

		public XmlAttribute(String name, String value) {
			this.name = name;
			this.value = value;
		}

		String name;
		String value;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
		
		@Override
		public Object clone() throws CloneNotSupportedException{
			XmlAttribute ret = (XmlAttribute) super.clone();
			if(name != null) ret.name = new String(name);
			if(value != null) ret.value = new String(value);
			return ret;
		}
	}
}
