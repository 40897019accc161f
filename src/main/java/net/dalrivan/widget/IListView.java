package net.dalrivan.widget;

import java.util.List;

import net.dalrivan.beans.XmlTag;

/**
 * A widget holding a list of XmlTag items, addressed by position.
 */
public interface IListView extends IWidget {

	public void addItem(XmlTag destination);
	public void addItems(List<XmlTag> destinations);
	public XmlTag getItemValue(int poistion);
	public void updateItemValue(int poistion, XmlTag destination);
	public void removeItem(int poistion);
	public void removeItems(int[] poistions);
	
}
