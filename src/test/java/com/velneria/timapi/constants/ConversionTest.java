/*
 * Checks that the convert and convertIfValid methods of the wire-side constants in
 * protocol.constants.sixml map to and from the constants of this package. It covers reading wire
 * strings and codes, round-tripping every SettingType and a ProtocolLevel, and how each method
 * handles unknown or null input.
 */
package com.velneria.timapi.constants;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Conversions between SIXml wire values and the constants of this package.
 */
class ConversionTest {

	@Test
	void transactionTypeFromWire() {
		// The wire value is taken from the enum's own value field, so the test doesn't depend on
		// how it is spelled.
		assertEquals(TransactionType.PURCHASE, com.velneria.timapi.protocol.constants.sixml.TransactionType.convert(
				com.velneria.timapi.protocol.constants.sixml.TransactionType.PURCHASE.value));
		// A literal wire string must map just as well.
		assertEquals(TransactionType.CREDIT, com.velneria.timapi.protocol.constants.sixml.TransactionType.convert("Credit"));
	}

	@Test
	void settingTypeToWireAndBack() {
		// Every SettingType must come back as itself from to-wire-and-back, so a constant with no
		// matching wire value makes this loop fail.
		for (SettingType type : SettingType.values()) {
			String wire = com.velneria.timapi.protocol.constants.sixml.SettingType.convert(type);
			assertEquals(type, com.velneria.timapi.protocol.constants.sixml.SettingType.convert(wire));
		}
		assertEquals(ProtocolLevel.LEVEL_2, com.velneria.timapi.protocol.constants.sixml.ProtocolLevel.convertIfValid(
				com.velneria.timapi.protocol.constants.sixml.ProtocolLevel.convert(ProtocolLevel.LEVEL_2)));
	}

	@Test
	void resultCodeFromWire() {
		assertEquals(ResultCode.OK, com.velneria.timapi.protocol.constants.sixml.ResultCode.convertIfValid(0));
		assertEquals(ResultCode.SIXML_WRONG_STATE, com.velneria.timapi.protocol.constants.sixml.ResultCode.convertIfValid(
				com.velneria.timapi.protocol.constants.sixml.ResultCode.WRONG_STATE.value));
	}

	@Test
	void unknownValue() {
		// convertIfValid returns null for an unknown code, a null input and an unknown string,
		// while convert throws IllegalArgumentException for an unknown value.
		assertNull(com.velneria.timapi.protocol.constants.sixml.ResultCode.convertIfValid(9999));
		assertNull(com.velneria.timapi.protocol.constants.sixml.PosEntryMode.convertIfValid((Integer) null));
		assertNull(com.velneria.timapi.protocol.constants.sixml.SleepModeStatus.convertIfValid("Unknown"));
		assertThrows(IllegalArgumentException.class,
				() -> com.velneria.timapi.protocol.constants.sixml.TransactionType.convert("Unknown"));
	}
}
