package com.velneria.timapi.constants;

/**
 * Currency, named by its ISO 4217 code, with the number of its minor unit digits.
 */
public enum Currency {
	CHF(2),
	EUR(2),
	GBP(2),
	USD(2)
	;

	private final int exponent;

	Currency(int exponent) {
		this.exponent = exponent;
	}

	public static Currency withCode(String code) {
		return valueOf(code);
	}

	public String getCode() {
		return name();
	}

	public int getExponent() {
		return exponent;
	}
}
