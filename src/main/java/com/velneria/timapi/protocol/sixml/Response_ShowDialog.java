/*
 * Holds the fields of a dialog response and converts them to and from an XmlNode: the XmlNode
 * constructor reads the header attributes and an optional ResourceInformation child, and toXmlNode
 * writes them back. Every field starts null and is filled only by a setter, a constructor or the
 * parsed node, and toXmlNode leaves out each null field, so an absent value stays absent after a
 * round trip. The no-argument constructor presets the function group and function; the XmlNode
 * constructor does not, and takes them only from the node.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.TimeDate;
import com.velneria.timapi.protocol.XmlNode;

public class Response_ShowDialog extends com.velneria.timapi.protocol.SixmlMessage {

    /**
     * Field initializers run before this body, so the "= null" initializers do not overwrite the
     * two values set here.
     */
    public Response_ShowDialog() {
        setFunctionGroup("Dialog");
        setFunction("ShowDialog");
    }

    /**
     * Strings and Longs are immutable, so copying references is enough; the TimeStamp object is
     * shared with the original, while ResourceInformation is rebuilt through its own copy
     * constructor, or stays null.
     */
    public Response_ShowDialog(Response_ShowDialog other) {
        super(other);

        m_FunctionGroup = other.m_FunctionGroup;
        m_Function = other.m_Function;
        m_SequenceNumber = other.m_SequenceNumber;
        m_ResultCode = other.m_ResultCode;
        m_TimeStamp = other.m_TimeStamp;
        m_ResourceInformation = other.m_ResourceInformation != null ? new ResourceInformation(other.m_ResourceInformation) : null;
    }

    /**
     * Each field stays null when its attribute or child is missing, including FunctionGroup and
     * Function, which get no preset here.
     */
    public Response_ShowDialog(XmlNode node) {
        if(xmlHasAttribute(node, "FunctionGroup")) {
            m_FunctionGroup = xmlGetAttribute(node, "FunctionGroup");
        }
        if(xmlHasAttribute(node, "Function")) {
            m_Function = xmlGetAttribute(node, "Function");
        }
        if(xmlHasAttribute(node, "SequenceNumber")) {
            // An empty attribute reads as 0, so "" gives 0L and "17" gives 17L; other non-numeric
            // text makes Long.parseLong throw NumberFormatException, which ends construction.
            m_SequenceNumber = (xmlGetAttribute(node, "SequenceNumber").isEmpty() ? 0L : Long.parseLong(xmlGetAttribute(node, "SequenceNumber")));
        }
        if(xmlHasAttribute(node, "ResultCode")) {
            m_ResultCode = (xmlGetAttribute(node, "ResultCode").isEmpty() ? 0L : Long.parseLong(xmlGetAttribute(node, "ResultCode")));
        }
        if(xmlHasAttribute(node, "TimeStamp")) {
            // The pattern matches the one toXmlNode formats with: eight date digits, a literal T,
            // six time digits and a zone offset.
            m_TimeStamp = new TimeDate("yyyyMMdd'T'HHmmssZ", xmlGetAttribute(node, "TimeStamp"));
        }

        if(xmlHasChild(node, "sixml:ResourceInformation")) {
            m_ResourceInformation = new ResourceInformation(xmlGetChild(node, "sixml:ResourceInformation"));
        }
    }

    public String getFunctionGroup() {
        return m_FunctionGroup;
    }

    public void setFunctionGroup(String value) {
        m_FunctionGroup = value;
    }
    public String getFunction() {
        return m_Function;
    }

    public void setFunction(String value) {
        m_Function = value;
    }
    public Long getSequenceNumber() {
        return m_SequenceNumber;
    }

    public void setSequenceNumber(Long value) {
        m_SequenceNumber = value;
    }
    public Long getResultCode() {
        return m_ResultCode;
    }

    public void setResultCode(Long value) {
        m_ResultCode = value;
    }
    public TimeDate getTimeStamp() {
        return m_TimeStamp;
    }

    public void setTimeStamp(TimeDate value) {
        m_TimeStamp = value;
    }
    public ResourceInformation getResourceInformation() {
        return m_ResourceInformation;
    }

    public void setResourceInformation(ResourceInformation value) {
        m_ResourceInformation = value;
    }

    private String m_FunctionGroup = null;
    private String m_Function = null;
    private Long m_SequenceNumber = null;
    private Long m_ResultCode = null;
    private TimeDate m_TimeStamp = null;
    private ResourceInformation m_ResourceInformation = null;

    public XmlNode toXmlNode() {
        // Each of these response types uses the element name sixml:Response; only the
        // FunctionGroup and Function attributes tell them apart.
        XmlNode node = new XmlNode("sixml:Response");

        xmlSetAttribute(node, "xmlns:sixml","http://www.six-payment-services.com/");

        if(m_FunctionGroup != null) {
            xmlSetAttribute(node, "FunctionGroup", m_FunctionGroup);
        }
        if(m_Function != null) {
            xmlSetAttribute(node, "Function", m_Function);
        }
        if(m_SequenceNumber != null) {
            // A value parsed from an empty attribute was stored as 0, so it comes back as "0"
            // rather than as an empty attribute.
            xmlSetAttribute(node, "SequenceNumber", m_SequenceNumber.toString());
        }
        if(m_ResultCode != null) {
            xmlSetAttribute(node, "ResultCode", m_ResultCode.toString());
        }
        if(m_TimeStamp != null) {
            xmlSetAttribute(node, "TimeStamp", m_TimeStamp.format("yyyyMMdd'T'HHmmssZ"));
        }
        if(m_ResourceInformation != null) {
            xmlAddChild(node, "sixml:ResourceInformation", m_ResourceInformation);
        }
        return node;
    }
}
