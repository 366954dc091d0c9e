package com.velneria.timapi;

import com.velneria.timapi.constants.Currency;

/** An amount of money in a currency, value scaled by ten to the exponent. */
public class Amount {
    private final long value;
    private final Currency currency;
    private final int exponent;

    public Amount(long value, Currency currency, int exponent) {
        this.value = value;
        this.currency = currency;
        this.exponent = exponent;
    }

    public long getValue() {
        return value;
    }

    public Currency getCurrency() {
        return currency;
    }

    public int getExponent() {
        return exponent;
    }
}
