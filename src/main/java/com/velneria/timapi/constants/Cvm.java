package com.velneria.timapi.constants;

/**
 * Cardholder verification method.
 */
public enum Cvm {
	PIN,
	SIGNATURE,
	NO_CVM,
	ON_DEVICE
	;
}
