/*
 * Reads the SIXml Reason text of a message into the matching TIM API Reason constant by comparing
 * it with the wire spelling of each of the five constants.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml Reason values.
 */
public enum Reason {
	KEY_OK("KeyOk", com.velneria.timapi.constants.Reason.KEY_OK),
	KEY_CORRECTION("KeyCorrection", com.velneria.timapi.constants.Reason.KEY_CORRECTION),
	KEY_STOP("KeyStop", com.velneria.timapi.constants.Reason.KEY_STOP),
	TIMEOUT("Timeout", com.velneria.timapi.constants.Reason.TIMEOUT),
	CARD_INSERTED("CardInserted", com.velneria.timapi.constants.Reason.CARD_INSERTED);

	public final String value;
	private final com.velneria.timapi.constants.Reason timApi;

	Reason(String value, com.velneria.timapi.constants.Reason timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	/**
	 * Whole-string, case-sensitive match: "keyok" or null both end in IllegalArgumentException
	 * with the value as message.
	 */
	public static com.velneria.timapi.constants.Reason convert(String value) {
		for (Reason c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		throw new IllegalArgumentException(String.valueOf(value));
	}
}
