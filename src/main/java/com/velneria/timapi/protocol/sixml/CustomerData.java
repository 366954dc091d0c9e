package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml CustomerData element. Its content is read by no caller, so none is kept.
 */
public class CustomerData extends SixmlContainer
{
	@Override
	public XmlNode toXmlNode()
	{
		return new XmlNode("sixml:CustomerData");
	}

	public CustomerData(CustomerData src)
	{
		super(src);
	}
	
	public CustomerData(XmlNode node)
	{
	}
}
