package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml PpInfo element: payment protocol data of a transaction.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it. A present but empty number reads as 0, so it is
 * written back as "0"; non-numeric text throws NumberFormatException.
 */
public class PpInfo extends SixmlContainer
{
	private String m_PaymentProtocol = null;	// [0..1] Attribute
	private Long m_PpEp2TransSeqCntOrig = null;	// [0..1] Attribute
	private String m_PpEp2AuthReslt = null;	// [0..1] Attribute
	private String m_PpEp2AuthRespC = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:PpInfo");
		
		if (m_PaymentProtocol != null) xmlSetAttribute(node, "PaymentProtocol", m_PaymentProtocol);
		if (m_PpEp2TransSeqCntOrig != null) xmlSetAttribute(node, "PpEp2TransSeqCntOrig", m_PpEp2TransSeqCntOrig.toString());
		if (m_PpEp2AuthReslt != null) xmlSetAttribute(node, "PpEp2AuthReslt", m_PpEp2AuthReslt);
		if (m_PpEp2AuthRespC != null) xmlSetAttribute(node, "PpEp2AuthRespC", m_PpEp2AuthRespC);

		return node;
	}

	public PpInfo(XmlNode node)
	{
		if (xmlHasAttribute(node, "PaymentProtocol")) m_PaymentProtocol = xmlGetAttribute(node, "PaymentProtocol");
		if (xmlHasAttribute(node, "PpEp2TransSeqCntOrig")) m_PpEp2TransSeqCntOrig = !xmlGetAttribute(node, "PpEp2TransSeqCntOrig").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "PpEp2TransSeqCntOrig")) : 0L;
		if (xmlHasAttribute(node, "PpEp2AuthReslt")) m_PpEp2AuthReslt = xmlGetAttribute(node, "PpEp2AuthReslt");
		if (xmlHasAttribute(node, "PpEp2AuthRespC")) m_PpEp2AuthRespC = xmlGetAttribute(node, "PpEp2AuthRespC");
	}

	// getters and setters
	public String getPaymentProtocol() { return m_PaymentProtocol; }
	public Long getPpEp2TransSeqCntOrig() { return m_PpEp2TransSeqCntOrig; }
	public String getPpEp2AuthReslt() { return m_PpEp2AuthReslt; }
	public String getPpEp2AuthRespC() { return m_PpEp2AuthRespC; }
}
