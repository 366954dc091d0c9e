/*
 * Decodes the integer bitmask of the SixmlAdminFunctions feature into a set of public timapi
 * AdminFunctions values. Each constant pairs one single-bit mask with its public counterpart.
 * convert tests the input against every mask, so the result holds one entry for each set bit that
 * has a constant here.
 */
package com.velneria.timapi.protocol.constants.sixml;

import java.util.EnumSet;

/**
 * Bits of the SIXml feature SixmlAdminFunctions.
 */
public enum AdminFunctions {
	ACTIVATE(0x00000001, com.velneria.timapi.constants.AdminFunctions.ACTIVATE),
	DEACTIVATE(0x00000002, com.velneria.timapi.constants.AdminFunctions.DEACTIVATE),
	LOGIN(0x00000004, com.velneria.timapi.constants.AdminFunctions.LOGIN),
	LOGOUT(0x00000008, com.velneria.timapi.constants.AdminFunctions.LOGOUT),
	BALANCE(0x00000010, com.velneria.timapi.constants.AdminFunctions.BALANCE),
	RECONCILIATION(0x00000020, com.velneria.timapi.constants.AdminFunctions.RECONCILIATION),
	RECONFIG(0x00000040, com.velneria.timapi.constants.AdminFunctions.RECONFIG),
	REBOOT(0x00000080, com.velneria.timapi.constants.AdminFunctions.REBOOT),
	SOFTWARE_UPDATE(0x00000100, com.velneria.timapi.constants.AdminFunctions.SOFTWARE_UPDATE),
	CHANGE_SETTINGS(0x00000200, com.velneria.timapi.constants.AdminFunctions.CHANGE_SETTINGS),
	COUNTER_REQUEST(0x00000400, com.velneria.timapi.constants.AdminFunctions.COUNTER_REQUEST),
	DCC_RATES(0x00000800, com.velneria.timapi.constants.AdminFunctions.DCC_RATES),
	RECEIPT_REQUEST(0x00001000, com.velneria.timapi.constants.AdminFunctions.RECEIPT_REQUEST),
	OPEN_READER(0x00002000, com.velneria.timapi.constants.AdminFunctions.OPEN_READER),
	CLOSE_READER(0x00004000, com.velneria.timapi.constants.AdminFunctions.CLOSE_READER),
	EJECT_CARD(0x00008000, com.velneria.timapi.constants.AdminFunctions.EJECT_CARD),
	OPEN_MAINTENANCE_WINDOW(0x00010000, com.velneria.timapi.constants.AdminFunctions.OPEN_MAINTENANCE_WINDOW),
	CLOSE_MAINTENANCE_WINDOW(0x00020000, com.velneria.timapi.constants.AdminFunctions.CLOSE_MAINTENANCE_WINDOW),
	ACTIVATE_SERVICE_MENU(0x00040000, com.velneria.timapi.constants.AdminFunctions.ACTIVATE_SERVICE_MENU),
	DEVICE_MAINTENANCE(0x00080000, com.velneria.timapi.constants.AdminFunctions.DEVICE_MAINTENANCE);

	/**
	 * Single-bit mask. The constants use bits 0 through 19 with no overlaps, so each bit maps to
	 * at most one constant.
	 */
	public final int value;
	private final com.velneria.timapi.constants.AdminFunctions timApi;

	AdminFunctions(int value, com.velneria.timapi.constants.AdminFunctions timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static EnumSet<com.velneria.timapi.constants.AdminFunctions> convert(int value) {
		// The set starts empty, so an input of 0 yields an empty set rather than null.
		EnumSet<com.velneria.timapi.constants.AdminFunctions> result = EnumSet.noneOf(com.velneria.timapi.constants.AdminFunctions.class);
		for (AdminFunctions c : values()) {
			// Bits without a constant, such as 0x00100000, are ignored. For example, 0x00000005
			// yields ACTIVATE and LOGIN, and 0x00000030 yields BALANCE and RECONCILIATION.
			if ((value & c.value) != 0) {
				result.add(c.timApi);
			}
		}
		return result;
	}
}
