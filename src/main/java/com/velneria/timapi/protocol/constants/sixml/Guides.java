/*
 * Decodes the SixmlGuides bitmask into a set of public timapi Guides, adding the paired constant
 * for each single-bit mask present in the input.
 */
package com.velneria.timapi.protocol.constants.sixml;

import java.util.EnumSet;

/**
 * Bits of the SIXml feature SixmlGuides.
 */
public enum Guides {
	BANKING(0x00000001, com.velneria.timapi.constants.Guides.BANKING),
	UNATTENDED(0x00000002, com.velneria.timapi.constants.Guides.UNATTENDED),
	ADVANCED_RETAIL(0x00000004, com.velneria.timapi.constants.Guides.ADVANCED_RETAIL),
	GASTRO(0x00000008, com.velneria.timapi.constants.Guides.GASTRO),
	DIALOG(0x00000010, com.velneria.timapi.constants.Guides.DIALOG),
	REMOTE(0x00000020, com.velneria.timapi.constants.Guides.REMOTE),
	VALUE_ADDED_SERVICES(0x00000040, com.velneria.timapi.constants.Guides.VALUE_ADDED_SERVICES);

	public final int value;
	private final com.velneria.timapi.constants.Guides timApi;

	Guides(int value, com.velneria.timapi.constants.Guides timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static EnumSet<com.velneria.timapi.constants.Guides> convert(int value) {
		// An input of 0 yields this empty set, not null.
		EnumSet<com.velneria.timapi.constants.Guides> result = EnumSet.noneOf(com.velneria.timapi.constants.Guides.class);
		for (Guides c : values()) {
			// For example, 0x00000009 gives BANKING and GASTRO; bits 0x80 and above have no
			// constant and are dropped.
			if ((value & c.value) != 0) {
				result.add(c.timApi);
			}
		}
		return result;
	}
}
