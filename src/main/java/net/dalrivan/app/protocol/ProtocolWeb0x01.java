/*
 * Pairs the request and the response of one web operation, each nested as an XML element.
 * XmlAttribute fields sit on the element, XmlTag fields become child elements, and ValueRef gives
 * a field its value key. The request carries OperType 0x01 and a resident's identity. The response
 * carries an error message along with family and resident IDs.
 */
package net.dalrivan.app.protocol;

import java.util.List;

import net.dalrivan.annotations.ValueRef;
import net.dalrivan.annotations.XmlAttribute;
import net.dalrivan.annotations.XmlTag;
import net.dalrivan.beans.BeanCD;
import net.dalrivan.beans.BeanID;
import net.dalrivan.interfaces.IBean;

public class ProtocolWeb0x01 implements IBean {

    @XmlTag(name = "Request")
    public Request request = new Request();
    @XmlTag(name = "Response")
    public Response response = new Response();

    public static class Request implements IBean {
        @ValueRef(name = "OrgCode")
        @XmlAttribute(name = "OrgCode")
        public String OrgCode;
        /**
         * OperType and Type have no ValueRef key, unlike the other request fields, and keep their
         * preset values.
         */
        @XmlAttribute(name = "OperType")
        public String OperType = "0x01";

        @XmlTag(name = "Type")
        public int Type = 0;

        @ValueRef(name = "UserID")
        @XmlTag(name = "UserID")
        public String UserID;

        @XmlTag(name = "CardID")
        @ValueRef(name = "CardID")
        public String CardID;

        /**
         * The tag is ResidentName while the value key is Name.
         */
        @XmlTag(name = "ResidentName")
        @ValueRef(name = "Name")
        public String ResidentName;

        @XmlTag(name = "SexCD")
        @ValueRef(name = "Sex")
        public BeanCD Sex;

        @XmlTag(name = "BirthDay")
        @ValueRef(name = "BirthDay")
        public String BirthDay = "";

        /**
         * Starts null rather than as an empty list, so readers must check for null.
         */
        @XmlTag(name = "Test")
        @ValueRef(name = "Test")
        public List<BeanID> Test = null;
    }

    public static class Response implements IBean {

        /**
         * ErrMsg starts empty, not null.
         */
        @XmlAttribute(name = "ErrMsg")
        @ValueRef(name = "ErrMsg")
        public String ErrMsg = "";

        @ValueRef(name = "FamilyID")
        @XmlTag(name = "FamilyID")
        public String FamilyID;
        @XmlTag(name = "ResidentID")
        @ValueRef(name = "ResidentID")
        public String ResidentID;

    }
}
