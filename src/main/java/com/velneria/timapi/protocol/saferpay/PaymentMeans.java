/*
 * Serves both directions: the no-argument constructor and setAlias build a request, while the JSON
 * constructor reads brand, display text and card from a reply.
 */
package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;
import com.velneria.timapi.protocol.SaferpayMessage;

/**
 * Payment means: the alias sent with a request; brand, display text and card read from a reply.
 */
public class PaymentMeans extends SaferpayMessage
{
	public PaymentMeans()
	{
	}

	public PaymentMeans(JsonNode jsonsource)
	{
		// Each nested part is built only when its key is present, so a missing Card leaves getCard
		// returning null.
		if ( jsonHas(jsonsource,"Brand") )
			this.m_Brand = new Brand(jsonGetChild(jsonsource,"Brand"));
		if ( jsonHas(jsonsource,"DisplayText") )
			this.m_DisplayText = jsonGetValue(jsonsource,"DisplayText");
		if ( jsonHas(jsonsource,"Card") )
			this.m_Card = new Card(jsonGetChild(jsonsource,"Card"));
	}

	public void setAlias(Alias value) { this.m_Alias = value; }

	public Brand getBrand() { return this.m_Brand; }

	public String getDisplayText() { return this.m_DisplayText; }

	public Card getCard() { return this.m_Card; }

	private Alias m_Alias = null;
	private Brand m_Brand = null;
	private String m_DisplayText = null;
	private Card m_Card = null;

	@Override
	public JsonNode toJsonNode()
	{
		// Writes only the alias; brand, display text and card read from a reply are not written
		// back.
		JsonNode jsonRoot = new JsonNode();
		if ( this.m_Alias != null )
			jsonAddChild(jsonRoot,"Alias", this.m_Alias);
		return jsonRoot;
	}
}
