/*
 * Maps SIXml Cvm strings onto the public timapi Cvm by exact, case-sensitive comparison with each
 * constant's text.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml Cvm values.
 */
public enum Cvm {
	PIN("Pin", com.velneria.timapi.constants.Cvm.PIN),
	SIGNATURE("Signature", com.velneria.timapi.constants.Cvm.SIGNATURE),
	NO_CVM("NoCvm", com.velneria.timapi.constants.Cvm.NO_CVM),
	ON_DEVICE("OnDevice", com.velneria.timapi.constants.Cvm.ON_DEVICE);

	public final String value;
	private final com.velneria.timapi.constants.Cvm timApi;

	Cvm(String value, com.velneria.timapi.constants.Cvm timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static com.velneria.timapi.constants.Cvm convertIfValid(String value) {
		for (Cvm c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		// Unknown or null text yields null instead of an exception, so "pin" in lower case returns
		// null.
		return null;
	}
}
