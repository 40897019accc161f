/*
 * A resident's identity record. Annotations map each field to an XML tag and to a value key; for
 * the name and sex fields, the tag and the key differ.
 */
package net.dalrivan.app.protocol;

import net.dalrivan.annotations.ValueRef;
import net.dalrivan.annotations.XmlTag;
import net.dalrivan.beans.BeanCD;
import net.dalrivan.interfaces.IBean;

public class ProtocolDb0x01 implements IBean {
    @XmlTag(name = "UserID")
    @ValueRef(name = "UserID")
    public String UserID;
    @ValueRef(name = "CardID")
    @XmlTag(name = "CardID")
    public String CardID;

    /**
     * XML tag ResidentName pairs with value key Name.
     */
    @ValueRef(name = "Name")
    @XmlTag(name = "ResidentName")
    public String ResidentName;

    @ValueRef(name = "Sex")
    @XmlTag(name = "SexCD")
    public BeanCD Sex;
    /**
     * Starts as an empty string rather than null.
     */
    @ValueRef(name = "BirthDay")
    @XmlTag(name = "BirthDay")
    public String BirthDay = "";

    @XmlTag(name = "MonthAge")
    @ValueRef(name = "MonthAge")
    public BeanCD MonthAge = null;
}
