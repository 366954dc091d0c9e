/*
 * Unpacks a SIXml status-functions bitmask into an EnumSet of TIM API StatusFunctions, one
 * constant per known set bit.
 */
package com.velneria.timapi.protocol.constants.sixml;

import java.util.EnumSet;

/**
 * Bits of the SIXml feature SixmlStatusFunctions.
 */
public enum StatusFunctions {
	APPLICATION_INFORMATION(0x00000001, com.velneria.timapi.constants.StatusFunctions.APPLICATION_INFORMATION),
	HARDWARE_INFORMATION(0x00000002, com.velneria.timapi.constants.StatusFunctions.HARDWARE_INFORMATION),
	SYSTEM_INFORMATION(0x00000004, com.velneria.timapi.constants.StatusFunctions.SYSTEM_INFORMATION);

	public final int value;
	private final com.velneria.timapi.constants.StatusFunctions timApi;

	StatusFunctions(int value, com.velneria.timapi.constants.StatusFunctions timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	/**
	 * Example: 5 (0x1 | 0x4) yields APPLICATION_INFORMATION and SYSTEM_INFORMATION. Bits from 0x8
	 * upward are ignored, so 8 yields an empty set, as does 0.
	 */
	public static EnumSet<com.velneria.timapi.constants.StatusFunctions> convert(int value) {
		EnumSet<com.velneria.timapi.constants.StatusFunctions> result = EnumSet.noneOf(com.velneria.timapi.constants.StatusFunctions.class);
		for (StatusFunctions c : values()) {
			if ((value & c.value) != 0) {
				result.add(c.timApi);
			}
		}
		return result;
	}
}
