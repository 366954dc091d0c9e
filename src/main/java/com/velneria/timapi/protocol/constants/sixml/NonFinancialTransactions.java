/*
 * Decodes the SixmlNonFinancialTransactions bitmask into a set of public timapi
 * NonFinancialTransactions, with one entry for each set bit that matches a constant's mask.
 */
package com.velneria.timapi.protocol.constants.sixml;

import java.util.EnumSet;

/**
 * Bits of the SIXml feature SixmlNonFinancialTransactions.
 */
public enum NonFinancialTransactions {
	ACCOUNT_VERIFICATION(0x00000001, com.velneria.timapi.constants.NonFinancialTransactions.ACCOUNT_VERIFICATION),
	BALANCE_INQUIRY(0x00000002, com.velneria.timapi.constants.NonFinancialTransactions.BALANCE_INQUIRY),
	CLIENT_IDENTIFICATION(0x00000004, com.velneria.timapi.constants.NonFinancialTransactions.CLIENT_IDENTIFICATION);

	public final int value;
	private final com.velneria.timapi.constants.NonFinancialTransactions timApi;

	NonFinancialTransactions(int value, com.velneria.timapi.constants.NonFinancialTransactions timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static EnumSet<com.velneria.timapi.constants.NonFinancialTransactions> convert(int value) {
		// An input of 0 yields this empty set, not null.
		EnumSet<com.velneria.timapi.constants.NonFinancialTransactions> result = EnumSet.noneOf(com.velneria.timapi.constants.NonFinancialTransactions.class);
		for (NonFinancialTransactions c : values()) {
			// For example, 0x00000003 gives ACCOUNT_VERIFICATION and BALANCE_INQUIRY, 0x00000004
			// gives CLIENT_IDENTIFICATION alone, and bits 0x08 and above are ignored.
			if ((value & c.value) != 0) {
				result.add(c.timApi);
			}
		}
		return result;
	}
}
