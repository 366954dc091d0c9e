package com.velneria.timapi.constants;

/**
 * Result of a software update.
 */
public enum UpdateStatus {
	NOT_REQUIRED,
	SUCCESSFUL,
	FAILED
	;
}
