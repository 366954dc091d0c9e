/*
 * Pairs a Currency with its CurrencyType, and Brands holds a list of these for each brand. Both
 * values are final, and either may be null because the constructor checks neither.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.Currency;
import com.velneria.timapi.constants.CurrencyType;

/** A currency a brand accepts. */
public class CurrencyItem {
    private final Currency currency;
    private final CurrencyType type;

    public CurrencyItem(Currency currency, CurrencyType type) {
        this.currency = currency;
        this.type = type;
    }

    public Currency getCurrency() {
        return currency;
    }

    public CurrencyType getType() {
        return type;
    }
}
