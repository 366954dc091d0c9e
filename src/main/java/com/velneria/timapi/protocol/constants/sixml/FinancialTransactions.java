/*
 * Decodes the SixmlFinancialTransactions bitmask into an EnumSet of public timapi
 * FinancialTransactions. Each constant holds one bit, from 0x00000001 up to 0x08000000, and no two
 * constants share a bit; each is paired with the public constant of the same name. convert tests
 * every mask against the input and adds the paired constant for each hit, so the result depends
 * only on which bits are set. The constants follow the same order and names as the first entries
 * of the Function enum.
 */
package com.velneria.timapi.protocol.constants.sixml;

import java.util.EnumSet;

/**
 * Bits of the SIXml feature SixmlFinancialTransactions.
 */
public enum FinancialTransactions {
	PURCHASE(0x00000001, com.velneria.timapi.constants.FinancialTransactions.PURCHASE),
	CREDIT(0x00000002, com.velneria.timapi.constants.FinancialTransactions.CREDIT),
	REVERSAL(0x00000004, com.velneria.timapi.constants.FinancialTransactions.REVERSAL),
	PRE_AUTHORIZATION(0x00000008, com.velneria.timapi.constants.FinancialTransactions.PRE_AUTHORIZATION),
	FINALIZE_PURCHASE(0x00000010, com.velneria.timapi.constants.FinancialTransactions.FINALIZE_PURCHASE),
	RESERVATION(0x00000020, com.velneria.timapi.constants.FinancialTransactions.RESERVATION),
	ADJUST_RESERVATION(0x00000040, com.velneria.timapi.constants.FinancialTransactions.ADJUST_RESERVATION),
	CANCEL_RESERVATION(0x00000080, com.velneria.timapi.constants.FinancialTransactions.CANCEL_RESERVATION),
	PURCHASE_RESERVATION(0x00000100, com.velneria.timapi.constants.FinancialTransactions.PURCHASE_RESERVATION),
	PURCHASE_FORCED_ACCEPTANCE(0x00000200, com.velneria.timapi.constants.FinancialTransactions.PURCHASE_FORCED_ACCEPTANCE),
	PURCHASE_PHONE_AUTHORIZED(0x00000400, com.velneria.timapi.constants.FinancialTransactions.PURCHASE_PHONE_AUTHORIZED),
	PURCHASE_PHONE_ORDERED(0x00000800, com.velneria.timapi.constants.FinancialTransactions.PURCHASE_PHONE_ORDERED),
	PURCHASE_MAIL_ORDERED(0x00001000, com.velneria.timapi.constants.FinancialTransactions.PURCHASE_MAIL_ORDERED),
	PURCHASE_WITH_CASHBACK(0x00002000, com.velneria.timapi.constants.FinancialTransactions.PURCHASE_WITH_CASHBACK),
	PURCHASE_RESERVATION_PHONE_AUTHORIZED(0x00004000, com.velneria.timapi.constants.FinancialTransactions.PURCHASE_RESERVATION_PHONE_AUTHORIZED),
	CASH_ADVANCE(0x00008000, com.velneria.timapi.constants.FinancialTransactions.CASH_ADVANCE),
	COMBINED(0x00010000, com.velneria.timapi.constants.FinancialTransactions.COMBINED),
	GIRO(0x00020000, com.velneria.timapi.constants.FinancialTransactions.GIRO),
	COLLECT_POINTS(0x00040000, com.velneria.timapi.constants.FinancialTransactions.COLLECT_POINTS),
	LOAD_VOUCHER(0x00080000, com.velneria.timapi.constants.FinancialTransactions.LOAD_VOUCHER),
	DEBT_RECOVERY(0x00100000, com.velneria.timapi.constants.FinancialTransactions.DEBT_RECOVERY),
	ACTIVATE_CARD(0x00200000, com.velneria.timapi.constants.FinancialTransactions.ACTIVATE_CARD),
	FUNDING(0x00400000, com.velneria.timapi.constants.FinancialTransactions.FUNDING),
	LOAD(0x00800000, com.velneria.timapi.constants.FinancialTransactions.LOAD),
	REFUNDING(0x01000000, com.velneria.timapi.constants.FinancialTransactions.REFUNDING),
	UNLOAD(0x02000000, com.velneria.timapi.constants.FinancialTransactions.UNLOAD),
	AUTHORIZE_CREDIT(0x04000000, com.velneria.timapi.constants.FinancialTransactions.AUTHORIZE_CREDIT),
	AUTHORIZE_DEPOSIT(0x08000000, com.velneria.timapi.constants.FinancialTransactions.AUTHORIZE_DEPOSIT);

	/**
	 * Single-bit mask tested with bitwise AND in convert. Renumbering a constant changes which
	 * received bit decodes to it, so the values must stay as they are.
	 */
	public final int value;
	private final com.velneria.timapi.constants.FinancialTransactions timApi;

	FinancialTransactions(int value, com.velneria.timapi.constants.FinancialTransactions timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static EnumSet<com.velneria.timapi.constants.FinancialTransactions> convert(int value) {
		// The set starts empty, so an input of 0 gives an empty set, never null.
		EnumSet<com.velneria.timapi.constants.FinancialTransactions> result = EnumSet.noneOf(com.velneria.timapi.constants.FinancialTransactions.class);
		for (FinancialTransactions c : values()) {
			// Example: 0x00000013 is 0x10, 0x02 and 0x01, giving PURCHASE, CREDIT and
			// FINALIZE_PURCHASE. Bits 0x10000000 and above have no constant and are ignored. An
			// input of -1, which has every bit set, yields all of the constants.
			if ((value & c.value) != 0) {
				result.add(c.timApi);
			}
		}
		return result;
	}
}
