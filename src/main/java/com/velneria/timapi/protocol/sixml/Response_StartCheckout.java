/*
 * Carries a checkout-start response made up only of the header attributes, with no child elements,
 * and converts it to and from an XmlNode. The XmlNode constructor reads whichever attributes are
 * present, and toXmlNode writes back only the fields that are non-null. The no-argument
 * constructor presets the function group and function.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.TimeDate;
import com.velneria.timapi.protocol.XmlNode;

public class Response_StartCheckout extends com.velneria.timapi.protocol.SixmlMessage {

    public Response_StartCheckout() {
        setFunctionGroup("NonFinTransaction");
        setFunction("StartCheckout");
    }

    /**
     * All five fields are immutable values or the shared TimeStamp reference, so plain assignment
     * gives the copy the same values.
     */
    public Response_StartCheckout(Response_StartCheckout other) {
        super(other);

        m_FunctionGroup = other.m_FunctionGroup;
        m_Function = other.m_Function;
        m_SequenceNumber = other.m_SequenceNumber;
        m_ResultCode = other.m_ResultCode;
        m_TimeStamp = other.m_TimeStamp;
    }

    /**
     * Only attributes are read; child elements of the node are not looked at.
     */
    public Response_StartCheckout(XmlNode node) {
        if(xmlHasAttribute(node, "FunctionGroup")) {
            m_FunctionGroup = xmlGetAttribute(node, "FunctionGroup");
        }
        if(xmlHasAttribute(node, "Function")) {
            m_Function = xmlGetAttribute(node, "Function");
        }
        if(xmlHasAttribute(node, "SequenceNumber")) {
            // Empty SequenceNumber or ResultCode text is stored as 0L, while non-numeric text
            // throws NumberFormatException.
            m_SequenceNumber = (xmlGetAttribute(node, "SequenceNumber").isEmpty() ? 0L : Long.parseLong(xmlGetAttribute(node, "SequenceNumber")));
        }
        if(xmlHasAttribute(node, "ResultCode")) {
            m_ResultCode = (xmlGetAttribute(node, "ResultCode").isEmpty() ? 0L : Long.parseLong(xmlGetAttribute(node, "ResultCode")));
        }
        if(xmlHasAttribute(node, "TimeStamp")) {
            // Uses the same date pattern as toXmlNode, so the formatted timestamp parses back.
            m_TimeStamp = new TimeDate("yyyyMMdd'T'HHmmssZ", xmlGetAttribute(node, "TimeStamp"));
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

    private String m_FunctionGroup = null;
    private String m_Function = null;
    private Long m_SequenceNumber = null;
    private Long m_ResultCode = null;
    private TimeDate m_TimeStamp = null;

    public XmlNode toXmlNode() {
        // The namespace prefix is declared before any attribute, whether or not any field is set.
        XmlNode node = new XmlNode("sixml:Response");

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
        // With no body fields, the element carries only these attributes and has no children.
        return node;
    }
}
