package com.velneria.timapi.constants;

/**
 * Security state of a terminal hardware part.
 */
public enum SecurityStatus {
	OK,
	TAMPERED
	;
}
