package com.velneria.timapi.constants;

/**
 * Change of the terminal sleep mode.
 */
public enum SleepModeStatus {
	ENTERING_SLEEP,
	WAKING_UP
	;
}
