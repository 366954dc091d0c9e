package com.velneria.timapi.protocol;

/**
 * Base of the SIXml element classes nested inside a message.
 */
public abstract class SixmlContainer extends SixmlMessage
{
	protected SixmlContainer()
	{
	}
	
	protected SixmlContainer(SixmlContainer source)
	{
		super(source);
	}
}
