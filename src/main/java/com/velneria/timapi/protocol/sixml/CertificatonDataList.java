package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml CertificatonDataList element. Its content is read by no caller, so none is kept.
 */
public class CertificatonDataList extends SixmlContainer
{
	@Override
	public XmlNode toXmlNode()
	{
		return new XmlNode("sixml:CertificatonDataList");
	}

	public CertificatonDataList(CertificatonDataList src)
	{
		super(src);
	}
	
	public CertificatonDataList(XmlNode node)
	{
	}
}
