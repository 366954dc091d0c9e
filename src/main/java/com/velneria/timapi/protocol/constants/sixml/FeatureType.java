/*
 * Lists the SIXml FeatureType strings that name a terminal Feature, with no public timapi pairing;
 * withValueIfValid turns a received string back into the constant itself. Five of these names,
 * SixmlAdminFunctions, SixmlDialogFunctions, SixmlFinancialTransactions, SixmlGuides and
 * SixmlNonFinancialTransactions, are the features whose integer bitmasks the AdminFunctions,
 * DialogFunctions, FinancialTransactions, Guides and NonFinancialTransactions enums decode into
 * public sets.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml FeatureType values of a Feature.
 */
public enum FeatureType {
	HARDWARE_DISPLAY_CARDHOLDER_INSTALLED("HardwareDisplayCardholderInstalled"),
	HARDWARE_DISPLAY_MERCHANT_INSTALLED("HardwareDisplayMerchantInstalled"),
	HARDWARE_PRINTER_INSTALLED("HardwarePrinterInstalled"),
	HARDWARE_SETTING_DISPLAY_BRIGHTNESS("HardwareSettingDisplayBrightness"),
	HARDWARE_SETTING_DISPLAY_CONTRAST("HardwareSettingDisplayContrast"),
	HARDWARE_SETTING_TONES_ALERT("HardwareSettingTonesAlert"),
	HARDWARE_SETTING_TONES_KEYPAD("HardwareSettingTonesKeypad"),
	HARDWARE_SETTING_POWER_MANAGEMENT_MODE("HardwareSettingPowerManagementMode"),
	HARDWARE_LIST_SUPPORTED_DISPLAY_LANGUAGES("HardwareListSupportedDisplayLanguages"),
	PAYMENT_DCC("PaymentDcc"),
	PAYMENT_DECLINED_RECEIPTS("PaymentDeclinedReceipts"),
	PAYMENT_PARTIAL_APPROVAL("PaymentPartialApproval"),
	PAYMENT_PARTIAL_COMMIT("PaymentPartialCommit"),
	EP2_AVAILABLE("Ep2Available"),
	EP2_DCC("Ep2Dcc"),
	EP2_DECLINED_RECEIPTS("Ep2DeclinedReceipts"),
	EP2_MULTI_ACCOUNT_SELECTION("Ep2MultiAccountSelection"),
	EP2_MULTI_CONTRACT_SELECTION("Ep2MultiContractSelection"),
	EP2_REFERENCED_TRANSACTIONS("Ep2ReferencedTransactions"),
	EP2_DEFERRED_AUTHORISATION("Ep2DeferredAuthorisation"),
	EP2_CREDENTIAL_ON_FILE("Ep2CredentialOnFile"),
	DEFERRED_AUTHORISATION("DeferredAuthorisation"),
	CREDENTIAL_ON_FILE("CredentialOnFile"),
	SIXML_ADMIN_FUNCTIONS("SixmlAdminFunctions"),
	/**
	 * The strings of SIXML_AUTO_COMMIT, SIXML_PERSISTENT_STATE and SIXML_PROTOCOL_LEVEL are
	 * identical to those of the OptionType constants.
	 */
	SIXML_AUTO_COMMIT("SixmlAutoCommit"),
	SIXML_AUTO_SHIFT_MANAGEMENT("SixmlAutoShiftManagement"),
	SIXML_AUTO_SHUTTER_MANAGEMENT("SixmlAutoShutterManagement"),
	SIXML_DIALOG_FUNCTIONS("SixmlDialogFunctions"),
	SIXML_FINANCIAL_TRANSACTIONS("SixmlFinancialTransactions"),
	SIXML_GUIDES("SixmlGuides"),
	SIXML_NON_FINANCIAL_TRANSACTIONS("SixmlNonFinancialTransactions"),
	SIXML_PROTOCOL_LEVEL("SixmlProtocolLevel"),
	SIXML_REMOTE_FUNCTIONS("SixmlRemoteFunctions"),
	SIXML_SLEEP_TIMER("SixmlSleepTimer"),
	SIXML_STATUS_FUNCTIONS("SixmlStatusFunctions"),
	SIXML_REQUEST_REPETITION("SixmlRequestRepetition"),
	SIXML_ALLOW_CLOSED_CARD_INSERTION("SixmlAllowClosedCardInsertion"),
	SIXML_FAST_NOTIFICATION_MODE("SixmlFastNotificationMode"),
	SIXML_PERSISTENT_STATE("SixmlPersistentState"),
	SIXML_CUSTOM_INIT_TRANSACTION_SCREEN("SixmlCustomInitTransactionScreen");

	/**
	 * Matched with equals, so the case and spelling must agree exactly with the received text for
	 * a lookup to succeed.
	 */
	public final String value;

	FeatureType(String value) {
		this.value = value;
	}

	public static FeatureType withValueIfValid(String value) {
		for (FeatureType c : values()) {
			if (c.value.equals(value)) {
				return c;
			}
		}
		// Unknown feature names and null return null rather than throwing, so "SixmlFooBar" yields
		// null and the caller decides what to do with it.
		return null;
	}
}
