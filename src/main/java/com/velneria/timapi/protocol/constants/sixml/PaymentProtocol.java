/*
 * Maps SIXml PaymentProtocol text, whose only constant is "Ep2", onto the public timapi
 * PaymentProtocol in a strict form and a lenient form.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml PaymentProtocol values.
 */
public enum PaymentProtocol {
	EP2("Ep2", com.velneria.timapi.constants.PaymentProtocol.EP2);

	public final String value;
	private final com.velneria.timapi.constants.PaymentProtocol timApi;

	PaymentProtocol(String value, com.velneria.timapi.constants.PaymentProtocol timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static com.velneria.timapi.constants.PaymentProtocol convert(String value) {
		for (PaymentProtocol c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		// Strict form: anything other than "Ep2" throws, null included; String.valueOf gives
		// "null" as the message for null.
		throw new IllegalArgumentException(String.valueOf(value));
	}

	public static com.velneria.timapi.constants.PaymentProtocol convertIfValid(String value) {
		for (PaymentProtocol c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		// Lenient form: the same search, but it returns null instead of throwing.
		return null;
	}
}
