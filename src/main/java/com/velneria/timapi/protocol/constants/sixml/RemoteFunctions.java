/*
 * Unpacks a SIXml remote-functions bitmask into a set of TIM API RemoteFunctions constants, one
 * for each of the five known bits that is set.
 */
package com.velneria.timapi.protocol.constants.sixml;

import java.util.EnumSet;

/**
 * Bits of the SIXml feature SixmlRemoteFunctions.
 */
public enum RemoteFunctions {
	LOYALTY_DATA(0x00000001, com.velneria.timapi.constants.RemoteFunctions.LOYALTY_DATA),
	START_CHECKOUT(0x00000002, com.velneria.timapi.constants.RemoteFunctions.START_CHECKOUT),
	FINISH_CHECKOUT(0x00000004, com.velneria.timapi.constants.RemoteFunctions.FINISH_CHECKOUT),
	PROVIDE_LOYALTY_BASKET(0x00000008, com.velneria.timapi.constants.RemoteFunctions.PROVIDE_LOYALTY_BASKET),
	PROVIDE_VAS_RESULT(0x00000010, com.velneria.timapi.constants.RemoteFunctions.PROVIDE_VAS_RESULT);

	public final int value;
	private final com.velneria.timapi.constants.RemoteFunctions timApi;

	RemoteFunctions(int value, com.velneria.timapi.constants.RemoteFunctions timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	/**
	 * Tests each known bit in turn: 0x0A sets 0x02 and 0x08, giving START_CHECKOUT and
	 * PROVIDE_LOYALTY_BASKET. Bits above 0x10 are ignored, and 0 gives an empty set, never null.
	 */
	public static EnumSet<com.velneria.timapi.constants.RemoteFunctions> convert(int value) {
		EnumSet<com.velneria.timapi.constants.RemoteFunctions> result = EnumSet.noneOf(com.velneria.timapi.constants.RemoteFunctions.class);
		for (RemoteFunctions c : values()) {
			if ((value & c.value) != 0) {
				result.add(c.timApi);
			}
		}
		return result;
	}
}
