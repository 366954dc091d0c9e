/*
 * Represents the FinTransaction/Combined reply as a SIXML message. It carries the same header
 * attributes and the same child types as the CollectPoints reply. Values enter through setters,
 * the copy constructor or the XmlNode constructor, and leave through toXmlNode as a sixml:Response
 * element. Null fields mean absent: they are left null when the XML lacks them and are not written
 * out.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.TimeDate;
import com.velneria.timapi.protocol.XmlNode;

public class Response_Combined
    extends SixmlMessage
{
    /**
     * Presets only the routing pair. The numeric headers, timestamp and children stay null until
     * assigned.
     */
    public Response_Combined()
    {
        setFunctionGroup("FinTransaction");
        setFunction("Combined");
    }

    /**
     * Complex children get fresh copies via their copy constructors, so the two responses do not
     * share Amount, PrintData or CardData objects. The TimeDate and the immutable strings and
     * Longs are assigned by reference.
     */
    public Response_Combined(Response_Combined src)
    {
        super(src);

        m_FunctionGroup = src.m_FunctionGroup;
        m_Function = src.m_Function;
        m_SequenceNumber = src.m_SequenceNumber;
        m_ResultCode = src.m_ResultCode;
        m_TimeStamp = src.m_TimeStamp;
        m_Amount = src.m_Amount != null ? new Amount(src.m_Amount) : null;
        m_AmountSaldo = src.m_AmountSaldo != null ? new AmountSaldo(src.m_AmountSaldo) : null;
        m_Disclaimer = src.m_Disclaimer;
        m_PrintData = src.m_PrintData != null ? new PrintData(src.m_PrintData) : null;
        m_TransactionInformation = src.m_TransactionInformation != null ? new TransactionInformation(src.m_TransactionInformation) : null;
        m_CardData = src.m_CardData != null ? new CardData(src.m_CardData) : null;
    }

    /**
     * Attributes and children are read independently and only when present. A node missing
     * PrintData, for example, leaves getPrintData returning null rather than an empty object.
     */
    public Response_Combined(XmlNode node)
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
                // "" maps to 0, and non-empty text must be a valid long. "12" gives 12, and "x1"
                // throws NumberFormatException, so the object is never built. The int literal 0 is
                // widened to long before boxing.
                m_SequenceNumber = !xmlGetAttribute(node, "SequenceNumber").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "SequenceNumber")) : 0;
        }
        if (xmlHasAttribute(node, "ResultCode")) //$NON-NLS-1$
        {
                m_ResultCode = !xmlGetAttribute(node, "ResultCode").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "ResultCode")) : 0;
        }
        if (xmlHasAttribute(node, "TimeStamp")) //$NON-NLS-1$
        {
            // The pattern matches the one used when writing, so the timestamp survives a
            // read-write cycle in the same textual layout.
            m_TimeStamp = new TimeDate("yyyyMMdd'T'HHmmssZ", xmlGetAttribute(node,"TimeStamp")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (xmlHasChild(node, "sixml:Amount")) //$NON-NLS-1$
        {
            m_Amount = new Amount(xmlGetChild(node, "sixml:Amount")); //$NON-NLS-1$
        }
        if (xmlHasChild(node, "sixml:AmountSaldo")) //$NON-NLS-1$
        {
            m_AmountSaldo = new AmountSaldo(xmlGetChild(node, "sixml:AmountSaldo")); //$NON-NLS-1$
        }
        if (xmlHasChild(node, "sixml:Disclaimer")) //$NON-NLS-1$
        {
            // Only the element's text is kept. Any structure inside the Disclaimer element is
            // reduced to its text content.
            m_Disclaimer = xmlGetChild(node, "sixml:Disclaimer").getTextContent(); //$NON-NLS-1$
        }
        if (xmlHasChild(node, "sixml:PrintData")) //$NON-NLS-1$
        {
            // PrintData parsing is delegated to the PrintData XmlNode constructor, like the other
            // complex children.
            m_PrintData = new PrintData(xmlGetChild(node, "sixml:PrintData")); //$NON-NLS-1$
        }
        if (xmlHasChild(node, "sixml:TransactionInformation")) //$NON-NLS-1$
        {
            m_TransactionInformation = new TransactionInformation(xmlGetChild(node, "sixml:TransactionInformation")); //$NON-NLS-1$
        }
        if (xmlHasChild(node, "sixml:CardData")) //$NON-NLS-1$
        {
            m_CardData = new CardData(xmlGetChild(node, "sixml:CardData")); //$NON-NLS-1$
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

    public Amount getAmount()
    {
        return m_Amount;
    }
    /**
     * Setters keep the given reference as is, so mutating the argument afterwards also changes
     * this response.
     */
    public void setAmount(Amount amount)
    {
        m_Amount = amount;
    }

    public AmountSaldo getAmountSaldo()
    {
        return m_AmountSaldo;
    }
    public void setAmountSaldo(AmountSaldo amountSaldo)
    {
        m_AmountSaldo = amountSaldo;
    }

    public String getDisclaimer()
    {
        return m_Disclaimer;
    }
    public void setDisclaimer(String disclaimer)
    {
        m_Disclaimer = disclaimer;
    }

    public PrintData getPrintData()
    {
        return m_PrintData;
    }
    public void setPrintData(PrintData printData)
    {
        m_PrintData = printData;
    }

    public TransactionInformation getTransactionInformation()
    {
        return m_TransactionInformation;
    }
    public void setTransactionInformation(TransactionInformation transactionInformation)
    {
        m_TransactionInformation = transactionInformation;
    }

    public CardData getCardData()
    {
        return m_CardData;
    }
    public void setCardData(CardData cardData)
    {
        m_CardData = cardData;
    }

    private String m_FunctionGroup = null;
    private String m_Function = null;
    private Long m_SequenceNumber = null;
    private Long m_ResultCode = null;
    private TimeDate m_TimeStamp = null;
    private Amount m_Amount = null;
    private AmountSaldo m_AmountSaldo = null;
    private String m_Disclaimer = null;
    private PrintData m_PrintData = null;
    private TransactionInformation m_TransactionInformation = null;
    private CardData m_CardData = null;


    @Override
	public XmlNode toXmlNode()
    {
        // Each call yields a new element with the namespace declaration. It adds header attributes
        // for non-null fields, turning Long values into decimal text, so a ResultCode of 3 becomes
        // ResultCode="3".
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
        // Child order here is Amount, AmountSaldo, Disclaimer, PrintData, TransactionInformation,
        // CardData, which differs from the order the CollectPoints reply writes. Missing members
        // are simply skipped.
        if (m_Amount != null) 
        {
            xmlAddChild(node, "sixml:Amount", m_Amount); //$NON-NLS-1$
        }
        if (m_AmountSaldo != null) 
        {
            xmlAddChild(node, "sixml:AmountSaldo", m_AmountSaldo); //$NON-NLS-1$
        }
        if (m_Disclaimer != null) 
        {
            // The disclaimer is added as a plain String, mirroring how the reading constructor
            // extracts it with getTextContent.
            xmlAddChild(node, "sixml:Disclaimer", m_Disclaimer); //$NON-NLS-1$
        }
        if (m_PrintData != null) 
        {
            xmlAddChild(node, "sixml:PrintData", m_PrintData); //$NON-NLS-1$
        }
        if (m_TransactionInformation != null) 
        {
            xmlAddChild(node, "sixml:TransactionInformation", m_TransactionInformation); //$NON-NLS-1$
        }
        if (m_CardData != null) 
        {
            xmlAddChild(node, "sixml:CardData", m_CardData); //$NON-NLS-1$
        }

        return node;
    }
}
