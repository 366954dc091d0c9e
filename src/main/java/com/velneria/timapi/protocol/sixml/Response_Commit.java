/*
 * Represents the FinTransaction/Commit reply as a SIXML message. Besides the common header
 * attributes, it carries a numeric Repeat attribute and at most one PrintData child. It can be
 * filled by setters, copied, parsed from an XmlNode or written to one with toXmlNode. Every field
 * is nullable, and null fields are neither read from absent XML nor written out.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.TimeDate;
import com.velneria.timapi.protocol.XmlNode;

public class Response_Commit
    extends SixmlMessage
{
    /**
     * Only FunctionGroup and Function are preset. Repeat and PrintData start null and are omitted
     * from output until set.
     */
    public Response_Commit()
    {
        setFunctionGroup("FinTransaction");
        setFunction("Commit");
    }

    /**
     * Only PrintData is deep-copied. Repeat and the other Long and String values are immutable,
     * and the TimeDate is shared by reference.
     */
    public Response_Commit(Response_Commit src)
    {
        super(src);

        m_FunctionGroup = src.m_FunctionGroup;
        m_Function = src.m_Function;
        m_SequenceNumber = src.m_SequenceNumber;
        m_ResultCode = src.m_ResultCode;
        m_TimeStamp = src.m_TimeStamp;
        m_Repeat = src.m_Repeat;
        m_PrintData = src.m_PrintData != null ? new PrintData(src.m_PrintData) : null;
    }

    /**
     * Parses whatever attributes and child exist on the node and leaves the rest null. No routing
     * defaults are applied because the no-argument setup is not invoked here.
     */
    public Response_Commit(XmlNode node)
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
                // Empty text gives 0, and other text must parse as a long, otherwise
                // NumberFormatException escapes the constructor.
                m_SequenceNumber = !xmlGetAttribute(node, "SequenceNumber").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "SequenceNumber")) : 0;
        }
        if (xmlHasAttribute(node, "ResultCode")) //$NON-NLS-1$
        {
                m_ResultCode = !xmlGetAttribute(node, "ResultCode").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "ResultCode")) : 0;
        }
        if (xmlHasAttribute(node, "TimeStamp")) //$NON-NLS-1$
        {
            m_TimeStamp = new TimeDate("yyyyMMdd'T'HHmmssZ", xmlGetAttribute(node,"TimeStamp")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (xmlHasAttribute(node, "Repeat")) //$NON-NLS-1$
        {
                // Repeat follows the same numeric rule: Repeat="2" gives 2, Repeat="" gives 0, and
                // a missing attribute leaves it null. On output, null is omitted, while 0 is
                // written as "0".
                m_Repeat = !xmlGetAttribute(node, "Repeat").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "Repeat")) : 0;
        }
        if (xmlHasChild(node, "sixml:PrintData")) //$NON-NLS-1$
        {
            // The PrintData subtree is parsed by the PrintData XmlNode constructor.
            m_PrintData = new PrintData(xmlGetChild(node, "sixml:PrintData")); //$NON-NLS-1$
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

    public Long getRepeat()
    {
        return m_Repeat;
    }
    /**
     * Passing null removes the Repeat attribute from the next toXmlNode result.
     */
    public void setRepeat(Long repeat)
    {
        m_Repeat = repeat;
    }

    public PrintData getPrintData()
    {
        return m_PrintData;
    }
    public void setPrintData(PrintData printData)
    {
        m_PrintData = printData;
    }

    private String m_FunctionGroup = null;
    private String m_Function = null;
    private Long m_SequenceNumber = null;
    private Long m_ResultCode = null;
    private TimeDate m_TimeStamp = null;
    private Long m_Repeat = null;
    private PrintData m_PrintData = null;


    @Override
	public XmlNode toXmlNode()
    {
        // Produces a new element on each call with the namespace declaration. Each header
        // attribute, including Repeat, is written only when its field is non-null.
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
        if (m_Repeat != null)
        {
            xmlSetAttribute(node, "Repeat", m_Repeat.toString()); //$NON-NLS-1$
        }
        // PrintData is the only child element and comes after all attributes are set. It is
        // skipped when null.
        if (m_PrintData != null) 
        {
            xmlAddChild(node, "sixml:PrintData", m_PrintData); //$NON-NLS-1$
        }

        return node;
    }
}
