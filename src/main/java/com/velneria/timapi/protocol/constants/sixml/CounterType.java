/*
 * Translates counter types in both directions between SIXml text and the public timapi
 * CounterType. Both convert methods use the same pairs, so each undoes the other.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml CounterType values.
 */
public enum CounterType {
	ACTIVE("Active", com.velneria.timapi.constants.CounterType.ACTIVE),
	BALANCE("Balance", com.velneria.timapi.constants.CounterType.BALANCE);

	public final String value;
	private final com.velneria.timapi.constants.CounterType timApi;

	CounterType(String value, com.velneria.timapi.constants.CounterType timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static com.velneria.timapi.constants.CounterType convert(String value) {
		for (CounterType c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		// Unknown text throws with the input as the message, and so does null.
		throw new IllegalArgumentException(value);
	}

	public static String convert(com.velneria.timapi.constants.CounterType value) {
		for (CounterType c : values()) {
			if (c.timApi == value) {
				return c.value;
			}
		}
		// Reached for null or for any public value without a pair here; String.valueOf makes the
		// message "null" for null.
		throw new IllegalArgumentException(String.valueOf(value));
	}
}
