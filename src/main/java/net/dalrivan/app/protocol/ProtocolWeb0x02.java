/*
 * Pairs the request and the response of web operation 0x02. The request sends family and resident
 * IDs, plus a month-age code. The response returns the resident's user and card IDs, name, sex and
 * birthday, along with an error message. Fields tagged XmlAttribute go on the element, and XmlTag
 * fields become children.
 */
package net.dalrivan.app.protocol;

import net.dalrivan.annotations.ValueRef;
import net.dalrivan.annotations.XmlAttribute;
import net.dalrivan.annotations.XmlTag;
import net.dalrivan.beans.BeanCD;
import net.dalrivan.interfaces.IBean;

public class ProtocolWeb0x02 implements IBean {

    @XmlTag(name = "Request")
    public Request request = new Request();
    @XmlTag(name = "Response")
    public Response response = new Response();

    public static class Request implements IBean {
        @ValueRef(name = "OrgCode")
        @XmlAttribute(name = "OrgCode")
        public String OrgCode;
        /**
         * OperType has no ValueRef, so it keeps the fixed code 0x02.
         */
        @XmlAttribute(name = "OperType")
        public String OperType = "0x02";

        @XmlTag(name = "FamilyID")
        @ValueRef(name = "FamilyID")
        public String FamilyID;

        @XmlTag(name = "ResidentID")
        @ValueRef(name = "ResidentID")
        public String ResidentID;

        /**
         * Stays null until assigned.
         */
        @XmlTag(name = "MonthAge")
        @ValueRef(name = "MonthAge")
        public BeanCD MonthAge = null;

    }

    public static class Response implements IBean {
        @XmlAttribute(name = "ErrMsg")
        @ValueRef(name = "ErrMsg")
        public String ErrMsg = "";

        @XmlTag(name = "UserID")
        @ValueRef(name = "UserID")
        public String UserID;

        @ValueRef(name = "CardID")
        @XmlTag(name = "CardID")
        public String CardID;

        /**
         * Here the value key is ResidentName, whereas ProtocolWeb0x01's request uses Name for the
         * same tag.
         */
        @XmlTag(name = "ResidentName")
        @ValueRef(name = "ResidentName")
        public String ResidentName;

        @ValueRef(name = "Sex")
        @XmlTag(name = "SexCD")
        public BeanCD Sex;
        @ValueRef(name = "BirthDay")
        @XmlTag(name = "BirthDay")
        public String BirthDay = "";

    }
}
