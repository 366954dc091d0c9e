/*
 * Maps SIXml protocol level numbers to TIM API ProtocolLevel constants and back, scanning the
 * three constants in order.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml protocol levels, as the feature SixmlProtocolLevel and the login option carry them.
 */
public enum ProtocolLevel {
	LEVEL_1(1, com.velneria.timapi.constants.ProtocolLevel.LEVEL_1),
	LEVEL_2(2, com.velneria.timapi.constants.ProtocolLevel.LEVEL_2),
	LEVEL_3(3, com.velneria.timapi.constants.ProtocolLevel.LEVEL_3);

	public final int value;
	private final com.velneria.timapi.constants.ProtocolLevel timApi;

	ProtocolLevel(int value, com.velneria.timapi.constants.ProtocolLevel timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	/**
	 * Lenient: any number but 1, 2 or 3, such as 4 or 0, yields null for the caller to check.
	 */
	public static com.velneria.timapi.constants.ProtocolLevel convertIfValid(int value) {
		for (ProtocolLevel c : values()) {
			if (c.value == value) {
				return c.timApi;
			}
		}
		return null;
	}

	/**
	 * Strict: a null or unlisted constant throws IllegalArgumentException carrying its text, e.g.
	 * "null".
	 */
	public static int convert(com.velneria.timapi.constants.ProtocolLevel value) {
		for (ProtocolLevel c : values()) {
			if (c.timApi == value) {
				return c.value;
			}
		}
		throw new IllegalArgumentException(String.valueOf(value));
	}
}
