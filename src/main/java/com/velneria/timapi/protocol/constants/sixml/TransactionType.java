/*
 * Reads the SIXml transaction type text into the matching TIM API TransactionType constant. Each
 * of the 29 constants pairs a wire spelling with its TIM API counterpart, and convert tests them
 * in declaration order; only this direction exists, and an unknown text throws rather than
 * returning null.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml TransactionType values of a TrxDetail, as the Function attribute spells them.
 */
public enum TransactionType {
	/**
	 * Purchase, Credit and Reversal share their spellings with ReceiptType, but this enum returns
	 * TransactionType constants, so the enum chosen decides the result type.
	 */
	PURCHASE("Purchase", com.velneria.timapi.constants.TransactionType.PURCHASE),
	CREDIT("Credit", com.velneria.timapi.constants.TransactionType.CREDIT),
	REVERSAL("Reversal", com.velneria.timapi.constants.TransactionType.REVERSAL),
	PRE_AUTHORIZATION("PreAuthorization", com.velneria.timapi.constants.TransactionType.PRE_AUTHORIZATION),
	FINALIZE_PURCHASE("FinalizePurchase", com.velneria.timapi.constants.TransactionType.FINALIZE_PURCHASE),
	RESERVATION("Reservation", com.velneria.timapi.constants.TransactionType.RESERVATION),
	ADJUST_RESERVATION("AdjustReservation", com.velneria.timapi.constants.TransactionType.ADJUST_RESERVATION),
	CANCEL_RESERVATION("CancelReservation", com.velneria.timapi.constants.TransactionType.CANCEL_RESERVATION),
	/**
	 * Whole-string matching keeps "PurchaseReservation" from matching PURCHASE above it, and
	 * "PurchaseReservationPhoneAuthorized" reaches its own constant further down.
	 */
	PURCHASE_RESERVATION("PurchaseReservation", com.velneria.timapi.constants.TransactionType.PURCHASE_RESERVATION),
	PURCHASE_FORCED_ACCEPTANCE("PurchaseForcedAcceptance", com.velneria.timapi.constants.TransactionType.PURCHASE_FORCED_ACCEPTANCE),
	PURCHASE_PHONE_AUTHORIZED("PurchasePhoneAuthorized", com.velneria.timapi.constants.TransactionType.PURCHASE_PHONE_AUTHORIZED),
	PURCHASE_PHONE_ORDERED("PurchasePhoneOrdered", com.velneria.timapi.constants.TransactionType.PURCHASE_PHONE_ORDERED),
	PURCHASE_MAIL_ORDERED("PurchaseMailOrdered", com.velneria.timapi.constants.TransactionType.PURCHASE_MAIL_ORDERED),
	PURCHASE_WITH_CASHBACK("PurchaseWithCashback", com.velneria.timapi.constants.TransactionType.PURCHASE_WITH_CASHBACK),
	PURCHASE_RESERVATION_PHONE_AUTHORIZED("PurchaseReservationPhoneAuthorized", com.velneria.timapi.constants.TransactionType.PURCHASE_RESERVATION_PHONE_AUTHORIZED),
	CASH_ADVANCE("CashAdvance", com.velneria.timapi.constants.TransactionType.CASH_ADVANCE),
	COMBINED("Combined", com.velneria.timapi.constants.TransactionType.COMBINED),
	GIRO("Giro", com.velneria.timapi.constants.TransactionType.GIRO),
	COLLECT_POINTS("CollectPoints", com.velneria.timapi.constants.TransactionType.COLLECT_POINTS),
	LOAD_VOUCHER("LoadVoucher", com.velneria.timapi.constants.TransactionType.LOAD_VOUCHER),
	DEBT_RECOVERY("DebtRecovery", com.velneria.timapi.constants.TransactionType.DEBT_RECOVERY),
	ACTIVATE_CARD("ActivateCard", com.velneria.timapi.constants.TransactionType.ACTIVATE_CARD),
	FUNDING("Funding", com.velneria.timapi.constants.TransactionType.FUNDING),
	LOAD("Load", com.velneria.timapi.constants.TransactionType.LOAD),
	REFUNDING("Refunding", com.velneria.timapi.constants.TransactionType.REFUNDING),
	UNLOAD("Unload", com.velneria.timapi.constants.TransactionType.UNLOAD),
	AUTHORIZE_CREDIT("AuthorizeCredit", com.velneria.timapi.constants.TransactionType.AUTHORIZE_CREDIT),
	AUTHORIZE_DEPOSIT("AuthorizeDeposit", com.velneria.timapi.constants.TransactionType.AUTHORIZE_DEPOSIT),
	ACCOUNT_VERIFICATION("AccountVerification", com.velneria.timapi.constants.TransactionType.ACCOUNT_VERIFICATION);

	/**
	 * Exact SIXml spelling that convert compares case-sensitively.
	 */
	public final String value;
	/**
	 * TIM API counterpart, exposed only through convert.
	 */
	private final com.velneria.timapi.constants.TransactionType timApi;

	TransactionType(String value, com.velneria.timapi.constants.TransactionType timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	/**
	 * Example: "Giro" fails the seventeen spellings before it, equals GIRO's on the eighteenth
	 * test, and returns TIM API GIRO. A lower-case or null value fails all 29 tests and throws
	 * IllegalArgumentException whose message is the value; null is passed as the argument of
	 * equals, so it raises no NullPointerException.
	 */
	public static com.velneria.timapi.constants.TransactionType convert(String value) {
		for (TransactionType c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		throw new IllegalArgumentException(String.valueOf(value));
	}
}
