/*
 * Immutable discount attached to a LoyaltyItem: an integer value with its exponent and currency,
 * plus a description. The constructor stores all four arguments unchecked, and the getters return
 * them unchanged.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.Currency;

/** A loyalty discount on an item. */
public class LoyaltyDiscount {
    private final int value;
    private final Currency currency;
    private final int exponent;
    private final String discountDescription;

    /**
     * No check ties value and exponent together; both are stored as passed.
     */
    public LoyaltyDiscount(int value, Currency currency, int exponent, String discountDescription) {
        this.value = value;
        this.currency = currency;
        this.exponent = exponent;
        this.discountDescription = discountDescription;
    }

    public int getValue() {
        return value;
    }

    public Currency getCurrency() {
        return currency;
    }

    public int getExponent() {
        return exponent;
    }

    public String getDiscountDescription() {
        return discountDescription;
    }
}
