/*
 * Models the reply to an Admin/CloseReader request as a SIXML message. The reply can be built in
 * code, copied, read from an XmlNode and written back to one. Its five header values live in
 * nullable fields, where null means the value was never set or was missing from the parsed XML.
 * toXmlNode writes only the non-null values, so attributes absent on input stay absent on output.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.TimeDate;
import com.velneria.timapi.protocol.XmlNode;

public class Response_CloseReader
    extends SixmlMessage
{
    /**
     * Field initializers run before this body, so the null defaults do not undo these two setter
     * calls. SequenceNumber, ResultCode and TimeStamp stay null until they are set.
     */
    public Response_CloseReader()
    {
        setFunctionGroup("Admin");
        setFunction("CloseReader");
    }

    /**
     * super(src) copies the SixmlMessage state first. The String and Long values here are
     * immutable. The TimeDate is assigned by reference, so the copy and the source share one
     * TimeStamp instance.
     */
    public Response_CloseReader(Response_CloseReader src)
    {
        super(src);

        m_FunctionGroup = src.m_FunctionGroup;
        m_Function = src.m_Function;
        m_SequenceNumber = src.m_SequenceNumber;
        m_ResultCode = src.m_ResultCode;
        m_TimeStamp = src.m_TimeStamp;
    }

    /**
     * The no-argument SixmlMessage constructor runs implicitly, and FunctionGroup and Function are
     * not preset here. A node lacking those attributes therefore leaves them null rather than
     * Admin/CloseReader.
     */
    public Response_CloseReader(XmlNode node)
    {
        if (xmlHasAttribute(node, "FunctionGroup")) //$NON-NLS-1$
        {
            m_FunctionGroup = xmlGetAttribute(node, "FunctionGroup"); //$NON-NLS-1$
        }
        if (xmlHasAttribute(node, "Function")) //$NON-NLS-1$
        {
            m_Function = xmlGetAttribute(node, "Function"); //$NON-NLS-1$
        }
        if (xmlHasAttribute(node, "SequenceNumber")) //$NON-NLS-1$
        {
                // An empty attribute reads as 0, and any other text must parse as a long.
                // SequenceNumber="17" gives 17, "" gives 0, and "abc" throws NumberFormatException
                // out of the constructor. The long/int ternary widens to long before boxing into
                // Long.
                m_SequenceNumber = !xmlGetAttribute(node, "SequenceNumber").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "SequenceNumber")) : 0;
        }
        if (xmlHasAttribute(node, "ResultCode")) //$NON-NLS-1$
        {
                m_ResultCode = !xmlGetAttribute(node, "ResultCode").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "ResultCode")) : 0;
        }
        if (xmlHasAttribute(node, "TimeStamp")) //$NON-NLS-1$
        {
            // Parsed with the same pattern that toXmlNode formats with, so a timestamp read here
            // is written back in the same layout: date digits, a literal T, time digits and a zone
            // offset.
            m_TimeStamp = new TimeDate("yyyyMMdd'T'HHmmssZ", xmlGetAttribute(node,"TimeStamp")); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
    @Override
	public String getFunctionGroup()
    {
        return m_FunctionGroup;
    }
    public void setFunctionGroup(String functionGroup)
    {
        m_FunctionGroup = functionGroup;
    }

    @Override
	public String getFunction()
    {
        return m_Function;
    }
    public void setFunction(String function)
    {
        m_Function = function;
    }

    @Override
	public Long getSequenceNumber()
    {
        return m_SequenceNumber;
    }
    public void setSequenceNumber(Long sequenceNumber)
    {
        m_SequenceNumber = sequenceNumber;
    }

    @Override
	public Long getResultCode()
    {
        return m_ResultCode;
    }
    public void setResultCode(Long resultCode)
    {
        m_ResultCode = resultCode;
    }

    public TimeDate getTimeStamp()
    {
        return m_TimeStamp;
    }
    public void setTimeStamp(TimeDate timeStamp)
    {
        m_TimeStamp = timeStamp;
    }

    private String m_FunctionGroup = null;
    private String m_Function = null;
    private Long m_SequenceNumber = null;
    private Long m_ResultCode = null;
    private TimeDate m_TimeStamp = null;


    @Override
	public XmlNode toXmlNode()
    {
        // Builds a fresh element on each call, and the namespace declaration is always written.
        // Each header attribute appears only when its field is non-null, so an empty ResultCode
        // that was read as 0 is written back out as "0".
        final XmlNode node = new XmlNode("sixml:Response");
        xmlSetAttribute(node, "xmlns:sixml", "http://www.six-payment-services.com/");

        if (m_FunctionGroup != null)
        {
            xmlSetAttribute(node, "FunctionGroup", m_FunctionGroup); //$NON-NLS-1$
        }
        if (m_Function != null)
        {
            xmlSetAttribute(node, "Function", m_Function); //$NON-NLS-1$
        }
        if (m_SequenceNumber != null)
        {
            xmlSetAttribute(node, "SequenceNumber", m_SequenceNumber.toString()); //$NON-NLS-1$
        }
        if (m_ResultCode != null)
        {
            xmlSetAttribute(node, "ResultCode", m_ResultCode.toString()); //$NON-NLS-1$
        }
        if (m_TimeStamp != null)
        {
            xmlSetAttribute(node, "TimeStamp", m_TimeStamp.format("yyyyMMdd'T'HHmmssZ")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return node;
    }
}
