/*
 * Represents a software-update response as header attributes plus an optional UpdateStatus text
 * element, converting between this object and an XmlNode. The XmlNode constructor fills fields
 * only from what the node contains, and toXmlNode writes only the non-null fields under one
 * response element. The no-argument constructor presets the function group and function, so an
 * object built that way emits those two attributes even if no other field is set.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.TimeDate;
import com.velneria.timapi.protocol.XmlNode;

public class Response_SoftwareUpdate extends com.velneria.timapi.protocol.SixmlMessage {

    public Response_SoftwareUpdate() {
        setFunctionGroup("Admin");
        setFunction("SoftwareUpdate");
    }

    /**
     * Every copied field is an immutable String or Long or the shared TimeStamp reference, so no
     * nested object needs a copy constructor here.
     */
    public Response_SoftwareUpdate(Response_SoftwareUpdate other) {
        super(other);

        m_FunctionGroup = other.m_FunctionGroup;
        m_Function = other.m_Function;
        m_SequenceNumber = other.m_SequenceNumber;
        m_ResultCode = other.m_ResultCode;
        m_TimeStamp = other.m_TimeStamp;
        m_UpdateStatus = other.m_UpdateStatus;
    }

    /**
     * Fields whose attribute or child is absent remain null rather than taking a default.
     */
    public Response_SoftwareUpdate(XmlNode node) {
        if(xmlHasAttribute(node, "FunctionGroup")) {
            m_FunctionGroup = xmlGetAttribute(node, "FunctionGroup");
        }
        if(xmlHasAttribute(node, "Function")) {
            m_Function = xmlGetAttribute(node, "Function");
        }
        if(xmlHasAttribute(node, "SequenceNumber")) {
            // Empty text becomes 0L instead of failing; text that is neither empty nor a valid
            // long, such as "x", throws NumberFormatException from Long.parseLong.
            m_SequenceNumber = (xmlGetAttribute(node, "SequenceNumber").isEmpty() ? 0L : Long.parseLong(xmlGetAttribute(node, "SequenceNumber")));
        }
        if(xmlHasAttribute(node, "ResultCode")) {
            m_ResultCode = (xmlGetAttribute(node, "ResultCode").isEmpty() ? 0L : Long.parseLong(xmlGetAttribute(node, "ResultCode")));
        }
        if(xmlHasAttribute(node, "TimeStamp")) {
            // The pattern is the same one toXmlNode uses, so parsing and formatting agree.
            m_TimeStamp = new TimeDate("yyyyMMdd'T'HHmmssZ", xmlGetAttribute(node, "TimeStamp"));
        }

        if(xmlHasChild(node, "sixml:UpdateStatus")) {
            // Unlike the header values, UpdateStatus is stored as the element's text content in a
            // plain String, not as an attribute or nested object.
            m_UpdateStatus = xmlGetChild(node, "sixml:UpdateStatus").getTextContent();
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
    public String getUpdateStatus() {
        return m_UpdateStatus;
    }

    public void setUpdateStatus(String value) {
        m_UpdateStatus = value;
    }

    private String m_FunctionGroup = null;
    private String m_Function = null;
    private Long m_SequenceNumber = null;
    private Long m_ResultCode = null;
    private TimeDate m_TimeStamp = null;
    /**
     * A null status means no sixml:UpdateStatus element is written.
     */
    private String m_UpdateStatus = null;

    public XmlNode toXmlNode() {
        XmlNode node = new XmlNode("sixml:Response");

        // Written before any field and without condition, so even an empty response declares the
        // sixml prefix.
        xmlSetAttribute(node, "xmlns:sixml","http://www.six-payment-services.com/");

        if(m_FunctionGroup != null) {
            xmlSetAttribute(node, "FunctionGroup", m_FunctionGroup);
        }
        if(m_Function != null) {
            xmlSetAttribute(node, "Function", m_Function);
        }
        if(m_SequenceNumber != null) {
            xmlSetAttribute(node, "SequenceNumber", m_SequenceNumber.toString());
        }
        if(m_ResultCode != null) {
            xmlSetAttribute(node, "ResultCode", m_ResultCode.toString());
        }
        if(m_TimeStamp != null) {
            xmlSetAttribute(node, "TimeStamp", m_TimeStamp.format("yyyyMMdd'T'HHmmssZ"));
        }
        if(m_UpdateStatus != null) {
            // The status string is passed as the child's value, the reverse of the getTextContent
            // read in the XmlNode constructor.
            xmlAddChild(node, "sixml:UpdateStatus", m_UpdateStatus);
        }
        return node;
    }
}
