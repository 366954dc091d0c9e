/*
 * Converts the SIXml ConnectionStatus text "Connected" or "Disconnected" into the public timapi
 * ConnectionStatus by exact string comparison.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml ConnectionStatus values.
 */
public enum ConnectionStatus {
	CONNECTED("Connected", com.velneria.timapi.constants.ConnectionStatus.CONNECTED),
	DISCONNECTED("Disconnected", com.velneria.timapi.constants.ConnectionStatus.DISCONNECTED);

	public final String value;
	private final com.velneria.timapi.constants.ConnectionStatus timApi;

	ConnectionStatus(String value, com.velneria.timapi.constants.ConnectionStatus timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static com.velneria.timapi.constants.ConnectionStatus convert(String value) {
		for (ConnectionStatus c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		// Anything else throws IllegalArgumentException carrying the input, for example
		// "connected" in lower case, or null.
		throw new IllegalArgumentException(value);
	}
}
