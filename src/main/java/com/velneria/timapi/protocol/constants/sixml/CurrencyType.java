/*
 * Converts the SIXml CurrencyType text "Local" or "Dcc" into the public timapi CurrencyType by
 * exact string comparison.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml CurrencyType values.
 */
public enum CurrencyType {
	LOCAL("Local", com.velneria.timapi.constants.CurrencyType.LOCAL),
	DCC("Dcc", com.velneria.timapi.constants.CurrencyType.DCC);

	public final String value;
	private final com.velneria.timapi.constants.CurrencyType timApi;

	CurrencyType(String value, com.velneria.timapi.constants.CurrencyType timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static com.velneria.timapi.constants.CurrencyType convert(String value) {
		for (CurrencyType c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		// Any other text throws with the input as the message, for example "DCC" in capitals, or
		// null.
		throw new IllegalArgumentException(value);
	}
}
