package net.dalrivan.widget;

/**
 * Implemented by views that read and write their content as a tagged value.
 */
public interface IWidget {
  
	/**
	 * 可以用来设置 widget 与数据源
	 * 当为 null是，需要清空数据源、或者重置 widget
	 * @param value
	 */
	public void setValue(Object value);
	
	/**
	 * 可以用来获取 widget 与数据源
	 * 有可能会携带值标签
	 */
	public Object getValue();
	
	/**
	 * 获取值标签
	 * 返回值为null 是不能序列化
	 */
	public String getValueTag();
	
	/**
	 * 设置值标签
	 * 传入null 值时作废该 widget 与数据源的关系
	 * 当然也可不处理
	 * @param valueTag
	 */
	public void setValueTag(String valueTag);
	
	/**
	 * 可用来获取该widget对应的widgetTag
	 */
	public String getWidgetTag();
}
