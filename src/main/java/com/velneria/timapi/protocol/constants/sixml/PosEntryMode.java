/*
 * Maps the numeric SIXml PosEntryMode codes 1, 2, 5 and 7 onto the public timapi PosEntryMode,
 * returning null for anything else.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml PosEntryMode values (ISO 8583 POS entry mode).
 */
public enum PosEntryMode {
	MANUAL(1, com.velneria.timapi.constants.PosEntryMode.MANUAL),
	MAGNETIC_STRIPE(2, com.velneria.timapi.constants.PosEntryMode.MAGNETIC_STRIPE),
	CHIP(5, com.velneria.timapi.constants.PosEntryMode.CHIP),
	CONTACTLESS(7, com.velneria.timapi.constants.PosEntryMode.CONTACTLESS);

	public final int value;
	private final com.velneria.timapi.constants.PosEntryMode timApi;

	PosEntryMode(int value, com.velneria.timapi.constants.PosEntryMode timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static com.velneria.timapi.constants.PosEntryMode convertIfValid(Integer value) {
		for (PosEntryMode c : values()) {
			// The null check sits inside the loop, so a null Integer is never unboxed and the
			// method falls through to return null. An unlisted code such as 3 also returns null.
			if (value != null && c.value == value.intValue()) {
				return c.timApi;
			}
		}
		return null;
	}
}
