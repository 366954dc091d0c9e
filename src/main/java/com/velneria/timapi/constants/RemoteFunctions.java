package com.velneria.timapi.constants;

/**
 * Remote function of a terminal, reported in its SIXml features.
 */
public enum RemoteFunctions {
	LOYALTY_DATA,
	START_CHECKOUT,
	FINISH_CHECKOUT,
	PROVIDE_LOYALTY_BASKET,
	PROVIDE_VAS_RESULT
	;
}
