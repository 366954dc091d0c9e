package com.velneria.timapi.constants;

/**
 * Use of a currency at a brand: local or for dynamic currency conversion.
 */
public enum CurrencyType {
	LOCAL,
	DCC
	;
}
