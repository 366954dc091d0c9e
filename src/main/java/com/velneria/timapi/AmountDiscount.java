/*
 * Amount that also carries a discount id string; value, currency and exponent pass unchanged to
 * the Amount constructor.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.Currency;

/** A discount amount. */
public class AmountDiscount extends Amount {
    private final String discountId;

    public AmountDiscount(long value, Currency currency, int exponent, String discountId) {
        super(value, currency, exponent);
        this.discountId = discountId;
    }

    public String getDiscountId() {
        return discountId;
    }
}
