/*
 * Reads the SIXml TransactionStatus text into TIM API IDLE or BUSY by exact comparison with the
 * two spellings.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml TransactionStatus values.
 */
public enum TransactionStatus {
	IDLE("Idle", com.velneria.timapi.constants.TransactionStatus.IDLE),
	BUSY("Busy", com.velneria.timapi.constants.TransactionStatus.BUSY);

	public final String value;
	private final com.velneria.timapi.constants.TransactionStatus timApi;

	TransactionStatus(String value, com.velneria.timapi.constants.TransactionStatus timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	/**
	 * Strict: "idle", null or any other text throws IllegalArgumentException with the value as
	 * message.
	 */
	public static com.velneria.timapi.constants.TransactionStatus convert(String value) {
		for (TransactionStatus c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		throw new IllegalArgumentException(String.valueOf(value));
	}
}
