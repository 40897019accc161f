/*
 * Pairs the request and the response of web operation 0x03. The request sends height and weight,
 * as strings, for a family and resident pair. The response carries only an error message
 * attribute.
 */
package net.dalrivan.app.protocol;

import net.dalrivan.annotations.ValueRef;
import net.dalrivan.annotations.XmlAttribute;
import net.dalrivan.annotations.XmlTag;
import net.dalrivan.interfaces.IBean;

public class ProtocolWeb0x03 implements IBean {

    @XmlTag(name = "Request")
    public Request request = new Request();
    @XmlTag(name = "Response")
    public Response response = new Response();

    public static class Request implements IBean {
        @ValueRef(name = "OrgCode")
        @XmlAttribute(name = "OrgCode")
        public String OrgCode;
        /**
         * OperType is fixed to 0x03 and has no ValueRef key.
         */
        @XmlAttribute(name = "OperType")
        public String OperType = "0x03";

        @XmlTag(name = "FamilyID")
        @ValueRef(name = "FamilyID")
        public String FamilyID;

        @XmlTag(name = "ResidentID")
        @ValueRef(name = "ResidentID")
        public String ResidentID;

        @XmlTag(name = "Height")
        @ValueRef(name = "Height")
        public String Height;
        @XmlTag(name = "Weight")
        @ValueRef(name = "Weight")
        public String Weight;

    }

    public static class Response implements IBean {
        /**
         * ErrMsg is the only response field and starts empty.
         */
        @XmlAttribute(name = "ErrMsg")
        @ValueRef(name = "ErrMsg")
        public String ErrMsg = "";

    }
}
