/*
 * Converts SIXml HardwareType text such as "PinPad" into the public timapi HardwareType by exact,
 * case-sensitive comparison with each constant's string.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml HardwareType values.
 */
public enum HardwareType {
	TERMINAL("Terminal", com.velneria.timapi.constants.HardwareType.TERMINAL),
	PIN_PAD("PinPad", com.velneria.timapi.constants.HardwareType.PIN_PAD),
	CARD_READER("CardReader", com.velneria.timapi.constants.HardwareType.CARD_READER),
	PRINTER("Printer", com.velneria.timapi.constants.HardwareType.PRINTER);

	public final String value;
	private final com.velneria.timapi.constants.HardwareType timApi;

	HardwareType(String value, com.velneria.timapi.constants.HardwareType timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static com.velneria.timapi.constants.HardwareType convert(String value) {
		for (HardwareType c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		// Unrecognised text or null throws IllegalArgumentException with the input as its message,
		// so "pinpad" fails.
		throw new IllegalArgumentException(value);
	}
}
