/*
 * Maps the SIXml MerchantAction text "None" or "Signature" onto the public timapi MerchantAction
 * by exact string comparison.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml MerchantAction values.
 */
public enum MerchantAction {
	NONE("None", com.velneria.timapi.constants.MerchantAction.NONE),
	SIGNATURE("Signature", com.velneria.timapi.constants.MerchantAction.SIGNATURE);

	public final String value;
	private final com.velneria.timapi.constants.MerchantAction timApi;

	MerchantAction(String value, com.velneria.timapi.constants.MerchantAction timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static com.velneria.timapi.constants.MerchantAction convertIfValid(String value) {
		for (MerchantAction c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		// The text "None" is a real value that maps to NONE; only unknown or null text returns
		// Java null here.
		return null;
	}
}
