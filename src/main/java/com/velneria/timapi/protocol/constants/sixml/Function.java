/*
 * Lists the SIXml Function attribute strings for transactions; withValue turns a received string
 * back into the constant by an exact, case-sensitive search. The first constants mirror the
 * FinancialTransactions bits name for name, and ACCOUNT_VERIFICATION and BALANCE_INQUIRY share
 * their names with NonFinancialTransactions bits.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml Function attribute values of the transaction functions.
 */
public enum Function {
	PURCHASE("Purchase"),
	CREDIT("Credit"),
	REVERSAL("Reversal"),
	PRE_AUTHORIZATION("PreAuthorization"),
	FINALIZE_PURCHASE("FinalizePurchase"),
	RESERVATION("Reservation"),
	ADJUST_RESERVATION("AdjustReservation"),
	CANCEL_RESERVATION("CancelReservation"),
	PURCHASE_RESERVATION("PurchaseReservation"),
	PURCHASE_FORCED_ACCEPTANCE("PurchaseForcedAcceptance"),
	PURCHASE_PHONE_AUTHORIZED("PurchasePhoneAuthorized"),
	PURCHASE_PHONE_ORDERED("PurchasePhoneOrdered"),
	PURCHASE_MAIL_ORDERED("PurchaseMailOrdered"),
	PURCHASE_WITH_CASHBACK("PurchaseWithCashback"),
	PURCHASE_RESERVATION_PHONE_AUTHORIZED("PurchaseReservationPhoneAuthorized"),
	CASH_ADVANCE("CashAdvance"),
	COMBINED("Combined"),
	GIRO("Giro"),
	COLLECT_POINTS("CollectPoints"),
	LOAD_VOUCHER("LoadVoucher"),
	DEBT_RECOVERY("DebtRecovery"),
	ACTIVATE_CARD("ActivateCard"),
	FUNDING("Funding"),
	LOAD("Load"),
	REFUNDING("Refunding"),
	UNLOAD("Unload"),
	AUTHORIZE_CREDIT("AuthorizeCredit"),
	AUTHORIZE_DEPOSIT("AuthorizeDeposit"),
	ACCOUNT_VERIFICATION("AccountVerification"),
	BALANCE_INQUIRY("BalanceInquiry");

	/**
	 * Attribute text only; unlike most enums in this package, there is no public timapi pairing.
	 */
	public final String value;

	Function(String value) {
		this.value = value;
	}

	public static Function withValue(String value) {
		for (Function c : values()) {
			if (c.value.equals(value)) {
				return c;
			}
		}
		// Unknown text or null throws with the input as the message, so "purchase" in lower case
		// fails here instead of returning null.
		throw new IllegalArgumentException(value);
	}
}
