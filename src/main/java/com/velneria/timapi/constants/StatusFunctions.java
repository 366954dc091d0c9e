package com.velneria.timapi.constants;

/**
 * Status function of a terminal, reported in its SIXml features.
 */
public enum StatusFunctions {
	APPLICATION_INFORMATION,
	HARDWARE_INFORMATION,
	SYSTEM_INFORMATION
	;
}
