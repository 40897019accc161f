/*
 * Converts between XML protocol text, trees of XmlTag objects, a map of named values and Android
 * widgets. Parsing walks a pull parser recursively: each element becomes an XmlTag whose value is
 * its text, or a HashMap2 of its children keyed by element name, with repeated names gathered into
 * a List. Incoming protocols are parsed and their root's children are copied into a value map, by
 * default the static globalValueMap. Outgoing protocols load a template file, fill the first tag
 * with the requested root name from a value map, and serialize the whole template back to XML. A
 * Supplement set on the instance runs once, after the next conversion, and is then cleared.
 */
package net.dalrivan.util;

import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dalrivan.application.BaseApplication;
import net.dalrivan.beans.BeanMap;
import net.dalrivan.beans.XmlTag;
import net.dalrivan.beans.XmlTag.XmlAttribute;
import net.dalrivan.interfaces.IBean;
import net.dalrivan.type.HashMap2;
import net.dalrivan.widget.AutoCompleteTextView;
import net.dalrivan.widget.CalendarText;
import net.dalrivan.widget.CheckBoxGroup;
import net.dalrivan.widget.EditText;
import net.dalrivan.widget.IWidget;
import net.dalrivan.widget.IndexTextView;
import net.dalrivan.widget.ListView;
import net.dalrivan.widget.MultipleSpinner;
import net.dalrivan.widget.RadioGroup;
import net.dalrivan.widget.Spinner;
import net.dalrivan.widget.TextView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GlobalUtil {

	/**
	 * Eager singleton; the value map is static, so every instance, including ones made with new,
	 * reads and writes the same map.
	 */
	static private GlobalUtil mInstance = new GlobalUtil();

	static public GlobalUtil getInstance() {
		return mInstance;
	}

	/**
	 * Default source and destination for every convert method without a map parameter; clear()
	 * empties it and setGlobalValueMap replaces it for all callers.
	 */
	public static HashMap2 globalValueMap = new HashMap2();

	/**
	 * Root element names searched for when parsing or filling templates; BODY_TAG is also the root
	 * name that beanToXml always writes.
	 */
	private static String BODY_TAG = "Body";
	private static String REQUEST_TAG = "Request";
	private static String RESPONSE_TAG = "Response";

	/**
	 * Per-instance hook; convertProtocolToValue and convertValueToProtocol each call it once and
	 * then set it to null, so it must be set again before every conversion that needs it.
	 */
	private Supplement mSupplement;

	/**
	 * Both methods do nothing here and are meant to be overridden. valueToProtocolSupplement
	 * receives the parsed incoming root tag, while protocolToValueSupplement receives the filled
	 * template tree and the raw template text.
	 */
	public static class Supplement {
		public Supplement() {
		}

		public void valueToProtocolSupplement(XmlTag xmlVal) {
		}

		public void protocolToValueSupplement(XmlTag retTag,
				String templateXml) {
		}
	}

	public void setSupplement(Supplement supplement) {
		mSupplement = supplement;
	}

	public void clear() {
		globalValueMap.clear();
	}

	/**
	 * Returns the live static map, so changes made through it are seen by later conversions.
	 */
	public HashMap2 getGlobalValueMap() {
		return globalValueMap;
	}

	/**
	 * Assigns the static field, so the new map replaces the old one for every instance.
	 */
	public void setGlobalValueMap(HashMap2 globalValueMap) {
		GlobalUtil.globalValueMap = globalValueMap;
	}

	public XmlTag beanFromXml(String xmlStr) {
		return beanFromXml(xmlStr, BODY_TAG);
	}

	/**
	 * Returns null for null or empty input and when any parse or reflection exception is caught
	 * and printed. Events before the first start tag named rootTag are skipped at any depth; if no
	 * such tag exists, an empty XmlTag is returned instead of null.
	 */
	public XmlTag beanFromXml(String xmlStr, String rootTag) {
		if (xmlStr == null || xmlStr.length() == 0)
			return null;

		try {
			XmlTag bean = new XmlTag();
			XmlPullParser parser = Xml.newPullParser();

			parser.setInput(new ByteArrayInputStream(xmlStr.getBytes()), "utf-8");

			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG
						&& parser.getName().equals(rootTag)) {
					return beanFromXmlSeg(parser, rootTag);
				}
				eventType = parser.next();
			}

			return bean;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Must be called with the parser on a START_TAG. Copies the name and attributes, then consumes
	 * events until the END_TAG named tagName. Each nested start tag recurses, and the recursive
	 * call returns on its own end tag, so the outer loop continues with the next sibling. Example:
	 * <Body><A>1</A><A>2</A><B>x</B></Body> yields Body with value {A: [A "1", A "2"], B: B "x"}.
	 */
	private XmlTag beanFromXmlSeg(XmlPullParser parser, String tagName)
			throws InstantiationException, IllegalAccessException,
			XmlPullParserException, IOException, IllegalArgumentException,
			SecurityException, InvocationTargetException, NoSuchFieldException {

		XmlTag bean = new XmlTag();

		bean.setName(parser.getName());

		// Every parsed tag gets an attribute list, empty when the element has none, never null.
		List<XmlAttribute> attrs = new ArrayList<XmlTag.XmlAttribute>();

		int count = parser.getAttributeCount();

		for (int i = 0; i < count; i++) {
			final String attrName = parser.getAttributeName(i);
			final String attrValue = parser.getAttributeValue(i);

			XmlTag.XmlAttribute attr = new XmlTag.XmlAttribute();

			attr.setName(attrName);
			attr.setValue(attrValue);

			attrs.add(attr);
		}
		bean.setAttrs(attrs);

		int eventType = parser.next();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				String subTagName = parser.getName();

				XmlTag subBean = beanFromXmlSeg(parser, subTagName);

				addValueToBean(bean, subBean);

				break;
			// Ending on the name alone works because deeper elements with the same name have
			// already consumed their own end tags in the recursive call.
			case XmlPullParser.END_TAG:
				if (parser.getName().equals(tagName))
					return bean;
				break;
			case XmlPullParser.TEXT:

				// Whitespace-only text, such as indentation between children, is ignored so it
				// does not overwrite the child map. An element should not mix text with children:
				// text after a child replaces the map, and a child after text reaches
				// addValueToBean with a String value and throws.
				if (StringUtil.isEmptyString(parser.getText().trim()) == false) {
					bean.setValue(parser.getText().trim());
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return bean;
	}

	/**
	 * The first child turns a null value into a new HashMap2; later children go into that map. Any
	 * other existing value, such as text set earlier, throws a RuntimeException.
	 */
	private void addValueToBean(XmlTag bean, XmlTag subBean) {
		Object value = bean.getValue();
		if (value == null) {
			value = new HashMap2();
			addValueToHashMap(subBean, (HashMap2) value);
			bean.setValue(value);
		} else if (HashMap.class.isAssignableFrom(value.getClass())) {
			addValueToHashMap(subBean, (HashMap2) value);
		} else {
			throw new RuntimeException("类型错误：需序列化的属性仅能为XmlTag类型，当前类型："
					+ value.getClass().getName());
		}
	}

	/**
	 * The first child with a name is stored as a single XmlTag, the second replaces it with a List
	 * of both, and any further ones are appended. For three <A> children the entry goes A, then
	 * [A, A], then [A, A, A].
	 */
	private void addValueToHashMap(XmlTag subBean, HashMap2 value) {
		Object val = value.get(subBean.getName());
		if (val != null) {
			if (List.class.isAssignableFrom(val.getClass())) {
				((List<XmlTag>) val).add(subBean);
			} else if (XmlTag.class.isAssignableFrom(val.getClass())) {
				List<XmlTag> values = new ArrayList<XmlTag>();
				values.add((XmlTag) val);
				values.add(subBean);
				value.put(subBean.getName(), values);
			} else {
				throw new RuntimeException("类型错误：需序列化的属性仅能为XmlTag类型，当前类型："
						+ value.getClass().getName());
			}
		} else
			value.put(subBean.getName(), subBean);
	}

	/**
	 * Returns the first type argument of a field's declared generic type; a field not declared
	 * with a parameterized type fails the cast with ClassCastException.
	 */
	private Class<?> getListItemClass(Field field) {
		Type genericFieldType = field.getGenericType(); // 关键的地方，如果是List类型，得到其Generic的类型

		ParameterizedType aType = (ParameterizedType) genericFieldType;
		// 得到泛型里的class类型对象。
		return (Class<?>) aType.getActualTypeArguments()[0];
	}

	/**
	 * 根据XmlTag对象bean生成XML字符串
	 */
	public String beanToXml(XmlTag bean) {
		// If serialization throws one of the caught exceptions, the result holds only the XML
		// declaration.
		StringBuilder sb = new StringBuilder();

		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		try {
			// The outer element is always named Body, whatever name the bean itself carries.
			sb.append(beanToXmlSeg(BODY_TAG, bean));
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 * The element name comes from rootTagName, not bean.getName(). Strings are escaped, Integers
	 * written in decimal, maps written entry by entry, lists through writeTagList, and an XmlTag
	 * value becomes a nested element that takes this bean's own name. A null value gives an empty
	 * element; a null bean gives "". Example: name X, value "a<b", attribute ID=1 gives "\n<X
	 * ID=\"1\">a&lt;b</X>".
	 */
	public String beanToXmlSeg(String rootTagName, XmlTag bean)
			throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		StringBuilder sb = new StringBuilder();
		StringBuilder xmlSubTags = new StringBuilder();
		StringBuilder xmlAttrs = new StringBuilder();

		if (bean == null)
			return "";

		Object value = bean.getValue();
		if (value != null) {
			if (String.class.isAssignableFrom(value.getClass())) {
				xmlSubTags.append(writeTag(bean.getName(), (String) value));
			} else if (Integer.class.isAssignableFrom(value.getClass())
					|| value.getClass().getName().equals("int")) {
				xmlSubTags.append(writeTag(bean.getName(), (Integer) value));
			} else if (XmlTag.class.isAssignableFrom(value.getClass())) {

				xmlSubTags.append(beanToXmlSeg(bean.getName(), (XmlTag) value));

			} else if (HashMap.class.isAssignableFrom(value.getClass())) {
				xmlSubTags.append(writeTagHashMap(bean.getName(),
						(HashMap2) value));
			} else if (List.class.isAssignableFrom(value.getClass())) {
				xmlSubTags
						.append(writeTagList(bean.getName(), (List<?>) value));
			} else {
				throw new RuntimeException("类型错误：需序列化的字段仅能为int或Integer或String类型，但传入参数类型为："
						+ value.getClass().toString());
			}
		}

		List<XmlAttribute> attrs = bean.getAttrs();

		// Each attribute is written with a leading space, after the element name and before the
		// closing angle bracket.
		if (attrs != null && attrs.size() > 0) {
			for (XmlAttribute attr : attrs) {
				xmlAttrs.append(" " + writeAttribute(attr));
			}
		}

		// Each element starts on a new line, so nested output puts every opening tag on its own
		// line.
		sb.append("\n<");
		sb.append(rootTagName);
		sb.append(xmlAttrs);
		sb.append(">");

		sb.append(xmlSubTags);

		sb.append("</");
		sb.append(rootTagName);
		sb.append(">");

		return sb.toString();
	}

	/**
	 * Each map key becomes the element name, not the XmlTag's own name, and a List entry repeats
	 * that element once per item. Entries with null values are skipped and the order follows the
	 * map's iteration order. If a caught exception occurs, the partial output is dropped and "" is
	 * returned. The returned StringBuilder is appended through its text.
	 */
	private Object writeTagHashMap(String name, HashMap2 value) {
		if (value == null || value.size() == 0)
			return "";

		StringBuilder xmlSubTags = new StringBuilder();

		Iterator iter = value.entrySet().iterator();
		try {
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				Object val = entry.getValue();

				if (val != null) {
					if (XmlTag.class.isAssignableFrom(val.getClass())) {
						xmlSubTags.append(beanToXmlSeg(key, (XmlTag) val));
					} else if (List.class.isAssignableFrom(val.getClass())) {
						List<XmlTag> valueList = (List<XmlTag>) val;
						for (XmlTag item : valueList)
							xmlSubTags.append(beanToXmlSeg(key, item));
					} else if (val instanceof String || val instanceof Integer) {
						// A scalar put in place of the template's tag becomes that element's text.
						xmlSubTags.append(beanToXmlSeg(key, new XmlTag(key, val)));
					} else
						throw new RuntimeException(
								"类型错误：需序列化的字段仅能为int或Integer或String类型，但传入参数类型为："
										+ value.getClass().toString());
				}
			}
			return xmlSubTags;
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Only the value is escaped; the attribute name is written exactly as stored.
	 */
	private String writeAttribute(XmlAttribute attribute)
			throws IllegalArgumentException, IllegalAccessException,
			SecurityException, NoSuchMethodException,
			InvocationTargetException {
		String name = attribute.getName();
		String value = attribute.getValue();

		return name + "=\"" + escapeXml(value) + "\"";
	}

	/*
	 * 转义XML特殊字符
	 */
	private static String escapeXml(String text) {
		if (text == null)
			return null;
		// The ampersand must be replaced first; otherwise the ampersands just added by the later
		// replacements would be escaped again. For example, "a<b" becomes "a&lt;b", but with the
		// ampersand step last it would become "a&amp;lt;b". Null input returns null.
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * For String and Integer it returns only the text, and beanToXmlSeg wraps it in the element.
	 * For XmlTag and List it returns complete elements. Any other type throws a RuntimeException.
	 */
	private String writeTag(String name, Object bean)
			throws IllegalArgumentException, IllegalAccessException,
			SecurityException, NoSuchMethodException,
			InvocationTargetException {

		String value = "";

		if (String.class.isAssignableFrom(bean.getClass())) {
			value = escapeXml(String.valueOf(bean));
		} else if (Integer.class.isAssignableFrom(bean.getClass())
				|| bean.getClass().getName().equals("int")) {
			value = String.valueOf(bean);
		} else if (XmlTag.class.isAssignableFrom(bean.getClass())) {
			return beanToXmlSeg(name, (XmlTag) bean);
		} else if (List.class.isAssignableFrom(bean.getClass())) {
			return writeTagList(name, (List<?>) bean);
		} else {
			throw new RuntimeException(
					"类型错误：需序列化的字段仅能为int或Integer或String类型，但传入参数类型为："
							+ bean.getClass().toString());
		}
		return value;
	}

	/**
	 * A null or empty list gives "". The class of the first item decides the handling: String or
	 * Integer items throw, and items that are not IBean give "" without any error.
	 */
	private String writeTagList(String name, List<?> list)
			throws SecurityException, IllegalArgumentException,
			NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {
		if (list == null || list.size() == 0)
			return "";

		Object obj = list.get(0);

		if (IBean.class.isAssignableFrom(obj.getClass())) {
			List<IBean> myList = (List<IBean>) list;

			StringBuilder sbSubList = new StringBuilder();
			for (int i = 0; i < myList.size(); i++) {
				// Each item's element is named by its runtime class's simple name, and each item
				// is also cast to XmlTag, so items must be both.
				String subName = myList.get(i).getClass().getSimpleName();
				sbSubList.append(beanToXmlSeg(subName, (XmlTag) myList.get(i)));
			}
			return sbSubList.toString();
		} else if (String.class.isAssignableFrom(obj.getClass())) {
			throw new RuntimeException("类型错误：列表类型仅支持List<IBean>，当前类型："
					+ obj.getClass().getName());
		} else if (Integer.class.isAssignableFrom(obj.getClass())
				|| obj.getClass().getName().equals("int")) {
			throw new RuntimeException("类型错误：列表类型仅支持List<IBean>，当前类型："
					+ obj.getClass().getName());
		}

		return "";
	}

	/**
	 * The overloads differ only in the root tag searched for (Request, Response or Body) and the
	 * destination map. Null protocol entries are skipped, and a null list throws
	 * NullPointerException at the loop.
	 */
	public void convertProtocolRequestToValue(List<String> protocolList)
			throws IllegalArgumentException, IllegalAccessException,
			InstantiationException {
		for (String protocol : protocolList) {
			if (protocol != null)
				convertProtocolToValue(globalValueMap, protocol, REQUEST_TAG);
		}
	}

	public void convertProtocolResponseToValue(List<String> protocolList)
			throws IllegalArgumentException, IllegalAccessException,
			InstantiationException {
		for (String protocol : protocolList) {
			if (protocol != null)
				convertProtocolToValue(globalValueMap, protocol, RESPONSE_TAG);
		}
	}

	public void convertProtocolResponseToValue(HashMap2 valueMapList,
			List<String> protocolList) throws IllegalArgumentException,
			IllegalAccessException, InstantiationException {

		for (String protocol : protocolList) {
			if (protocol != null)
				convertProtocolToValue(valueMapList, protocol, RESPONSE_TAG);
		}
	}

	public void convertProtocolResponseToValue(HashMap2 valueMapList,
			String protocol) throws IllegalArgumentException,
			IllegalAccessException, InstantiationException {

		if (protocol != null)
			convertProtocolToValue(valueMapList, protocol, RESPONSE_TAG);
	}

	public void convertProtocolResponseToValue(String protocol)
			throws IllegalArgumentException, IllegalAccessException,
			InstantiationException {

		if (protocol != null)
			convertProtocolToValue(globalValueMap, protocol, RESPONSE_TAG);
	}
	
	public void convertProtocolBodyToValue(List<String> protocolList)
			throws IllegalArgumentException, IllegalAccessException,
			InstantiationException {

		for (String protocol : protocolList) {
			if (protocol != null)
				convertProtocolToValue(globalValueMap, protocol, BODY_TAG);
		}
	}

	public void convertProtocolBodyToValue(String protocol)
			throws IllegalArgumentException, IllegalAccessException,
			InstantiationException {
		if (protocol != null)
			convertProtocolToValue(globalValueMap, protocol, BODY_TAG);
	}

	/**
	 * The path is the application's template directory plus the protocol name plus ".xml"; a
	 * missing or unreadable file throws a RuntimeException rather than returning null.
	 */
	private static String getProtocolTemplateXml(String protocol) {
		String fileName = BaseApplication.getInstance().getTemplateXmlDir()
				+ protocol + ".xml";
		byte[] data = FileFactory.read(new File(fileName));

		if (data == null)
			throw new RuntimeException("找不到模版文件：" + fileName);

		return new String(data);
	}

	/**
	 * Empty input or a parse failure throws IllegalArgumentException carrying the raw XML. If no
	 * tag named rootTag exists, the parsed tag has no value and nothing is copied.
	 */
	private void convertProtocolToValue(HashMap2 valueMap, String xmlStr,
			String rootTag) throws IllegalArgumentException,
			IllegalAccessException, InstantiationException {
		XmlTag bean = beanFromXml(xmlStr, rootTag);
		
		if(bean == null)
			throw new IllegalArgumentException("协议解析出错：" + xmlStr);

		Object value = bean.getValue();

		// Only a child map is copied: each top-level child replaces the entry with the same name.
		// For example, <Response><Name>a</Name></Response> stores "Name" as the XmlTag Name
		// holding "a". A root with only text contributes nothing.
		if (value != null && HashMap.class.isAssignableFrom(value.getClass())) {
			addValueToBeanMap(valueMap, (HashMap2) value);
		}

		if (mSupplement != null) {
			mSupplement.valueToProtocolSupplement(bean);
			mSupplement = null;
		}
	}

	/*
	 * 将inMap中的属性加到outMap中
	 */
	private void addValueToBeanMap(HashMap2 outMap, HashMap2 inMap) {
		// Copies entries without duplicating them, so the destination map holds the same parsed
		// objects, and keys that are already present are overwritten.
		Iterator iter = inMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			Object val = entry.getValue();

			outMap.put(key, val);
		}
	}

	/*
	 * 将val中的属性加到valueList中， 若valueList存在同名属性，则：替换此属性的值 否则：将val加到列表中
	 */
	private void addValueToBeanList(List<XmlTag> valueList, XmlTag val) {
		// Only the first tag with a matching name is updated, and it is changed in place, so
		// anything else holding that tag sees the new attributes and value.
		for (XmlTag value : valueList) {
			if (value.getName().equals(val.getName())) {
				value.setAttrs(val.getAttrs());
				value.setValue(val.getValue());
				return;
			}
		}

		valueList.add(val);
	}

	/*
	 * 按模板列表将值转换为请求协议XML
	 * 
	 * @param templateList : 模板名称列表
	 */
	public List<String> convertValueToProtocolRequest(List<String> templateList)
			throws IllegalArgumentException, IllegalAccessException,
			InstantiationException {
		return convertValueToProtocolRequest(globalValueMap, templateList);
	}

	public List<String> convertValueToProtocolRequest(HashMap2 valueMapList,
			List<String> templateList) throws IllegalArgumentException,
			IllegalAccessException, InstantiationException {
		// Output order follows templateList; a template whose tree has no tag with the root name
		// adds "" to the list.
		List<String> protocolXmls = new ArrayList<String>();
		for (String template : templateList) {
			String templateXml = getProtocolTemplateXml(template);

			if (templateXml != null) {
				String protocolXml = convertValueToProtocol(valueMapList,
						templateXml, REQUEST_TAG);
				protocolXmls.add(protocolXml);
			}
		}
		return protocolXmls;
	}

	/*
	 * 按模板列表将值转换为Body协议XML
	 * 
	 * @param templateList : 模板名称列表
	 */
	public List<String> convertValueToProtocolBody(List<String> templateList)
			throws IllegalArgumentException, IllegalAccessException,
			InstantiationException {

		// Same as the request form, but it searches for the Body tag and always fills from
		// globalValueMap.
		List<String> protocolXmls = new ArrayList<String>();
		for (String template : templateList) {
			String templateXml = getProtocolTemplateXml(template);

			if (templateXml != null) {
				String protocolXml = convertValueToProtocol(globalValueMap,
						templateXml, BODY_TAG);
				protocolXmls.add(protocolXml);
			}
		}
		return protocolXmls;
	}

	/**
	 * The template is always parsed from its Body element, and the rootTag is then searched for
	 * inside that tree; for BODY_TAG the Body tag itself matches. The matched tag is filled in
	 * place, and the whole template tree is serialized. An empty template gives "".
	 */
	private String convertValueToProtocol(HashMap2 valueMap, String templateXml,
			String rootTag) throws IllegalArgumentException,
			IllegalAccessException, InstantiationException {

		XmlTag templateBean = beanFromXml(templateXml);

		XmlTag bean = findFirstXmlTag(templateBean, rootTag);
		
		if(bean == null)
			return "";

		Object value = bean.getValue();

		// Only a map of children is filled; a template tag holding plain text is serialized
		// unchanged.
		if (HashMap.class.isAssignableFrom(value.getClass())) {
			addBeanMapToValue((HashMap2) value, valueMap);
		}

		if (mSupplement != null) {
			mSupplement.protocolToValueSupplement(templateBean, templateXml);
			mSupplement = null;
		}

		return this.beanToXml(templateBean);
	}

	/**
	 * Depth-first, in pre-order: an XmlTag is compared by name before its value is searched, lists
	 * are searched in order, maps in entry iteration order, and strings, numbers and null give
	 * null. Example: for Body{Head: Head{Request: ...}} and "Request", Body and Head are checked
	 * first, then the Request tag is returned.
	 */
	public XmlTag findFirstXmlTag(Object bean, String rootTag) {

		if (bean == null)
			return null;

		XmlTag ret;
		if (HashMap.class.isAssignableFrom(bean.getClass())) {
			Iterator iter = ((HashMap2) bean).entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object v = entry.getValue();

				ret = findFirstXmlTag(v, rootTag);

				if (ret != null)
					return ret;
			}
		} else if (List.class.isAssignableFrom(bean.getClass())) {
			for (Object tag : (List<Object>) bean) {
				ret = findFirstXmlTag(tag, rootTag);

				if (ret != null)
					return ret;
			}
		} else if (XmlTag.class.isAssignableFrom(bean.getClass())) {
			if (((XmlTag) bean).getName().equals(rootTag))
				return (XmlTag) bean;
			else
				return findFirstXmlTag(((XmlTag) bean).getValue(), rootTag);
		}

		return null;
	}

	/*
	 * 将inMap中的值填入outMap中对应的属性
	 */
	private void addBeanMapToValue(HashMap2 outMap, HashMap2 inMap) {
		// Iterates over the template's keys, not the values: values with no matching template key
		// are ignored, and template keys with no value keep their template content. Entries are
		// replaced through Map.Entry.setValue, which changes the template map in place.
		Iterator iter = outMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			Object val = entry.getValue();

			Object inVal = inMap.get(key);

			if (val == null)// 模版中字段为空时直接使用传入值
			{
				entry.setValue(inVal);
			}

			// A non-null value is merged against the template entry. Example: template Name with
			// attribute ID="" and value "Tom" with ID="7" leave the template tag with ID="7" and
			// text Tom.
			if (inVal != null) {
				Object retVal = getValueFromBean(val, inVal);
				entry.setValue(retVal);
			}
		}
	}

	/**
	 * Builds the entry that replaces a template entry. A String or Integer input is returned as
	 * is. An XmlTag input fills the template tag in place. A List input makes one filled clone of
	 * the template tag per item. When the template is itself a list, its first tag is used as the
	 * pattern. A null result is skipped later by writeTagHashMap.
	 */
	private Object getValueFromBean(Object refValue, Object inValue) {
		List<XmlTag> newRefValues;
		Object retVal;

		if (String.class.isAssignableFrom(inValue.getClass())
				|| Integer.class.isAssignableFrom(inValue.getClass())
				|| inValue.getClass().getName().equals("int")) {
			retVal = inValue;
		} else if (XmlTag.class.isAssignableFrom(refValue.getClass())) {// 引用值为XmlTag，接收为XmlTag或List
			if (XmlTag.class.isAssignableFrom(inValue.getClass())) {// 接收为XmlTag
				setBasicValue((XmlTag) refValue, (XmlTag) inValue);
				return refValue;
			} else if (List.class.isAssignableFrom(inValue.getClass())) // 定值为List<XmlTag>
			{
				try {
					List<XmlTag> listValue = new ArrayList<XmlTag>();
					newRefValues = (List<XmlTag>) inValue;
					for (XmlTag newRefValue : newRefValues) {
						// Cloning per item lets one template tag such as <Item ID=""/> expand to
						// three filled Item elements for a three-item input list.
						XmlTag newValue = (XmlTag) ((XmlTag) refValue).clone();
						setBasicValue(newValue, newRefValue);
						listValue.add(newValue);
					}
					return listValue;
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
			return null;
		} else if (List.class.isAssignableFrom(refValue.getClass())) // 引用值为List<XmlTag>
		{
			XmlTag newRefValue = ((List<XmlTag>) refValue).get(0);
			return getValueFromBean(newRefValue, inValue);
		} else {
			throw new RuntimeException("类型错误：需序列化的属性仅能为XmlTag类型，当前类型："
					+ refValue.getClass().getName());
		}
		return retVal;
	}

	/**
	 * Applies a value onto an existing tag: null tags are ignored, scalars become the value, an
	 * XmlTag is merged by setBasicValue, and a List is stored as a list of filled clones.
	 */
	private void setBeanToValue(XmlTag bean, Object refValue) {
		List<XmlTag> newRefValues;
		if (bean == null)
			return;

		if (String.class.isAssignableFrom(refValue.getClass())
				|| Integer.class.isAssignableFrom(refValue.getClass())
				|| refValue.getClass().getName().equals("int")) {
			bean.setValue(refValue);
		} else if (XmlTag.class.isAssignableFrom(refValue.getClass())) {// 定值为为XmlTag
			setBasicValue(bean, (XmlTag) refValue);
		} else if (List.class.isAssignableFrom(refValue.getClass())) // 定值为List<XmlTag>
		{
			try {
				List<XmlTag> listValue = new ArrayList<XmlTag>();
				XmlTag newValue = (XmlTag) bean.clone();
				newRefValues = (List<XmlTag>) refValue;
				for (XmlTag newRefValue : newRefValues) {
					setBasicValue(newValue, newRefValue);
					listValue.add(newValue);
				}
				bean.setValue(listValue);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * If the template has no attribute list, it takes the input's list itself. Otherwise only
	 * attributes the template already has are updated, matched by sameAttrName, and extra input
	 * attributes are dropped. The value is always replaced, even by null. Example: template ID=""
	 * NAME="" with input CD="7" becomes ID="7" NAME="".
	 */
	private void setBasicValue(XmlTag outTag, XmlTag inTag) {
		List<XmlAttribute> attrs = outTag.getAttrs();
		List<XmlAttribute> refAttrs = inTag.getAttrs();
		if (attrs == null)
			outTag.setAttrs(refAttrs);
		else if (refAttrs != null) {
			for (XmlAttribute attr : attrs) {
				for (XmlAttribute refAttr : refAttrs) {
					if (sameAttrName(refAttr.getName(), attr.getName()))
						attr.setValue(refAttr.getValue());
				}
			}
		}
		outTag.setValue(inTag.getValue());
	}

	/**
	 * For each key, the first tag with that name anywhere under rootTag, rootTag included, has its
	 * value replaced; keys with no such tag are ignored, and later keys may find tags inside
	 * values set by earlier ones.
	 */
	public void setXmlTagValue(XmlTag rootTag, HashMap2 tagMap) {
		Iterator iter = tagMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			Object v = entry.getValue();

			XmlTag ret = findFirstXmlTag(rootTag, key);

			if (ret != null)
				ret.setValue(v);
		}
	}

	/**
	 * Exact match, or ID and CD treated as interchangeable, so a template's ID attribute accepts a
	 * CD value and the reverse.
	 */
	private boolean sameAttrName(String name, String refName) {
		if (name.equals(refName))
			return true;

		if ((name.equals("ID") || name.equals("CD"))
				&& (refName.equals("ID") || refName.equals("CD")))
			return true;
		return false;
	}

	/**
	 * Each widget with a value tag takes the map entry of that name; a missing or null entry
	 * leaves the widget unchanged.
	 */
	public void valueToView(HashMap2 valueMap, ViewGroup viewRoot) {
		List<View> valueTagViews = getTagViews(viewRoot);

		if (valueTagViews == null)
			return;
		for (View view : valueTagViews) {
			IWidget widget = (IWidget) view;
			String valueTag = widget.getValueTag();
			Object value = valueMap.get(valueTag);
			if (value != null) {
				if (view instanceof ListView) {
					Filter filter = ((ListView) view).getFilter();

					// A ListView with a filter shows only XmlTag items that pass it; a value that
					// is not a List becomes an empty list.
					if (filter != null) {
						List<XmlTag> filterList = new ArrayList<XmlTag>();
						if (List.class.isAssignableFrom(value.getClass())) {
							List<Object> list = (List<Object>) value;
							for (Object item : list) {
								if ((item instanceof XmlTag)
										&& filter.check((XmlTag) item))
									filterList.add((XmlTag) item);
							}
						}
						value = filterList;
					}
				}
				widget.setValue(value);
			}
		}
	}

	/**
	 * Every tagged widget writes its value into the map, even when that value is null.
	 */
	public void viewToValue(HashMap2 valueMap, ViewGroup viewRoot) {
		List<View> valueTagViews = getTagViews(viewRoot);

		if (valueTagViews == null)
			return;
		for (View view : valueTagViews) {
			IWidget widget = (IWidget) view;
			String valueTag = widget.getValueTag();
			Object value = widget.getValue();
			if (view instanceof ListView) {
				Filter filter = ((ListView) view).getFilter();

				// With a filter, the shown items come first, followed by stored items the filter
				// rejects, so hidden items survive a round trip. Example: stored [a, b, c], filter
				// passes a and c, view returns [a', c'], and the map gets [a', c', b]. Without a
				// stored list, the widget's value replaces the entry.
				if (filter != null) {
					List<XmlTag> fullList = (List<XmlTag>) valueMap
							.get(valueTag);
					List<XmlTag> newFullList = new ArrayList<XmlTag>();
					if (fullList != null
							&& List.class.isAssignableFrom(value.getClass())
							&& List.class.isAssignableFrom(fullList.getClass())) {
						newFullList.addAll((List<XmlTag>) value);
						for (Object item : fullList) {
							if ((item instanceof XmlTag)
									&& !filter.check((XmlTag) item))
								newFullList.add((XmlTag) item);
						}
						value = newFullList;
					}
				}
			}
			valueMap.put(valueTag, value);
		}
	}

	/**
	 * Matches widgets whose value tag is set; untagged widgets are passed over.
	 */
	private List<View> getTagViews(ViewGroup viewRoot) {
		return getSubViews(viewRoot, new Condition() {
			@Override
			public boolean condition(View view) {
				if (view instanceof IWidget
						&& ((IWidget) view).getValueTag() != null)
					return true;
				else
					return false;
			}
		});
	}

	/**
	 * Depth-first in child order. A matching view is added and not searched further, so matching
	 * widgets nested inside a matching ViewGroup are not returned; only non-matching ViewGroups
	 * are descended into. Never returns null.
	 */
	public List<View> getSubViews(ViewGroup viewRoot, Condition condition) {
		List<View> valueTagViews = new ArrayList<View>();
		for (int i = 0; i < viewRoot.getChildCount(); i++) {

			View view = viewRoot.getChildAt(i);
			if (condition.condition(view)) // 满足条件
			{
				valueTagViews.add(view);
			} else if (view instanceof ViewGroup) {
				List<View> valueTagSubViews = getSubViews((ViewGroup) view,
						condition);
				valueTagViews.addAll(valueTagSubViews);
			}
		}
		return valueTagViews;
	}

	public static interface Condition {
		public boolean condition(View view);
	};

	/**
	 * Updates the first attribute with that name; if none exists, nothing is added.
	 */
	public void setXmlAttribute(XmlTag xmlTag, String attrName, String attrValue) {
		List<XmlAttribute> attrs = xmlTag.getAttrs();
		for (XmlAttribute attr : attrs) {
			if (attr.getName().equals(attrName)) {
				attr.setValue(attrValue);
				return;
			}
		}
	}

	/*
	 * 为viewRoot下widgetTag为“widgetTag”的控件赋值。 考虑到值类型，
	 * TextView、EditText、CalendarText、AutoCompleteTextView、IndexTextView赋值时
	 * 要求value的类型为String，CheckBoxGroup、MultipleSpinner、RadioGroup、Spinner
	 * 赋值时要求value要求类型为BeanMap ，此处不支持ListView赋值
	 */
	public void setWidgetValue(ViewGroup viewRoot, final String widgetTag,
			Object value) {
		// Matches on the widget tag, not the value tag, and every matching widget is set. Text
		// widgets get an XmlTag named by their value tag with the string as its text. Choice
		// widgets get an ID attribute set to the BeanMap key and the BeanMap's tag value. Widgets
		// in neither group, other than ListView, are skipped without error.
		List<View> subViews = getSubViews(viewRoot, new Condition() {
			@Override
			public boolean condition(View view) {
				if (view instanceof IWidget
						&& widgetTag.equals(((IWidget) view).getWidgetTag()))
					return true;
				else
					return false;
			}

		});

		if (subViews == null)
			return;
		for (View view : subViews) {
			IWidget widget = (IWidget) view;
			if (widget instanceof TextView || widget instanceof EditText
					|| widget instanceof CalendarText
					|| widget instanceof AutoCompleteTextView
					|| widget instanceof IndexTextView) {
				// 赋值类型为String
				if (!(value instanceof String))
					throw new RuntimeException(
							"为TextView、EditText、CalendarText、AutoCompleteTextView、IndexTextView赋值时value类型必须为String，当前value类型为"
									+ value.getClass().getName());
				XmlTag xmlTag = new XmlTag(widget.getValueTag(), value);
				widget.setValue(xmlTag);
			} else if (widget instanceof CheckBoxGroup
					|| widget instanceof MultipleSpinner
					|| widget instanceof RadioGroup || widget instanceof Spinner) {
				// 赋值类型为BeanMap
				if (!(value instanceof BeanMap))
					throw new RuntimeException(
							"为CheckBoxGroup、MultipleSpinner、RadioGroup、Spinner赋值时value类型必须为BeanMap，当前value类型为"
									+ value.getClass().getName());
				XmlTag xmlTag = new XmlTag(widget.getValueTag(),
						new XmlAttribute("ID", ((BeanMap) value).getKey()),
						((BeanMap) value).getTagValue());
				widget.setValue(xmlTag);
			} else if (widget instanceof ListView) {
				throw new RuntimeException("暂不支持ListView赋值");
			}
		}
	}
}
