/*
 * Widget contract for a list of XmlTag rows: add one or many rows, and read, replace or remove
 * rows by position.
 */
package net.dalrivan.widget;

import java.util.List;

import net.dalrivan.beans.XmlTag;

public interface IListView extends IWidget {

	public void addItem(XmlTag value);
	public void addItems(List<XmlTag> values);
	public XmlTag getItemValue(int position);
	public void updateItemValue(int position, XmlTag value);
	public void removeItem(int position);
	public void removeItems(int[] positions);
	
}
