package com.velneria.timapi.constants;

/**
 * Non-financial function of a terminal, reported in its SIXml features.
 */
public enum NonFinancialTransactions {
	ACCOUNT_VERIFICATION,
	BALANCE_INQUIRY,
	CLIENT_IDENTIFICATION
	;
}
