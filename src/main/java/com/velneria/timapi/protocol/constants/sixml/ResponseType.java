/*
 * Reads the SIXml ResponseType text of a command response into TIM API SUCCESS or FAILURE by exact
 * comparison with the two spellings.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml ResponseType values of a CommandResponse.
 */
public enum ResponseType {
	SUCCESS("Success", com.velneria.timapi.constants.ResponseType.SUCCESS),
	FAILURE("Failure", com.velneria.timapi.constants.ResponseType.FAILURE);

	public final String value;
	private final com.velneria.timapi.constants.ResponseType timApi;

	ResponseType(String value, com.velneria.timapi.constants.ResponseType timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	/**
	 * Any other text, including null or "success", throws IllegalArgumentException.
	 */
	public static com.velneria.timapi.constants.ResponseType convert(String value) {
		for (ResponseType c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		throw new IllegalArgumentException(String.valueOf(value));
	}
}
