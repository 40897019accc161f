/*
 * Links family and resident IDs to user and card IDs, with height and weight. Every field is a
 * string, and each one uses the same name for its XML tag and its value key.
 */
package net.dalrivan.app.protocol;

import net.dalrivan.annotations.ValueRef;
import net.dalrivan.annotations.XmlTag;
import net.dalrivan.interfaces.IBean;

public class ProtocolDb0x02 implements IBean {

    @XmlTag(name = "FamilyID")
    @ValueRef(name = "FamilyID")
    public String FamilyID;
    @XmlTag(name = "ResidentID")
    @ValueRef(name = "ResidentID")
    public String ResidentID;

    @XmlTag(name = "UserID")
    @ValueRef(name = "UserID")
    public String UserID;

    @ValueRef(name = "CardID")
    @XmlTag(name = "CardID")
    public String CardID;

    /**
     * Height and weight are kept as text, so nothing here checks units or numbers.
     */
    @XmlTag(name = "Height")
    @ValueRef(name = "Height")
    public String Height;
    @XmlTag(name = "Weight")
    @ValueRef(name = "Weight")
    public String Weight;
}
