/*
 * Decodes the SixmlDialogFunctions bitmask into a set of public timapi DialogFunctions, with one
 * entry for each set bit that matches a constant's single-bit mask.
 */
package com.velneria.timapi.protocol.constants.sixml;

import java.util.EnumSet;

/**
 * Bits of the SIXml feature SixmlDialogFunctions.
 */
public enum DialogFunctions {
	OPEN_DIALOG_MODE(0x00000001, com.velneria.timapi.constants.DialogFunctions.OPEN_DIALOG_MODE),
	CLOSE_DIALOG_MODE(0x00000002, com.velneria.timapi.constants.DialogFunctions.CLOSE_DIALOG_MODE),
	SHOW_DIALOG(0x00000004, com.velneria.timapi.constants.DialogFunctions.SHOW_DIALOG),
	SHOW_SIGNATURE_CAPTURE(0x00000008, com.velneria.timapi.constants.DialogFunctions.SHOW_SIGNATURE_CAPTURE),
	SEND_CARD_COMMAND(0x00000010, com.velneria.timapi.constants.DialogFunctions.SEND_CARD_COMMAND),
	PRINT_ON_TERMINAL(0x00000020, com.velneria.timapi.constants.DialogFunctions.PRINT_ON_TERMINAL);

	public final int value;
	private final com.velneria.timapi.constants.DialogFunctions timApi;

	DialogFunctions(int value, com.velneria.timapi.constants.DialogFunctions timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static EnumSet<com.velneria.timapi.constants.DialogFunctions> convert(int value) {
		// An input of 0 returns this empty set, never null.
		EnumSet<com.velneria.timapi.constants.DialogFunctions> result = EnumSet.noneOf(com.velneria.timapi.constants.DialogFunctions.class);
		for (DialogFunctions c : values()) {
			// Bits above 0x20 are dropped. For example, 0x0000000C gives SHOW_DIALOG and
			// SHOW_SIGNATURE_CAPTURE, while 0x00000040 gives an empty set.
			if ((value & c.value) != 0) {
				result.add(c.timApi);
			}
		}
		return result;
	}
}
