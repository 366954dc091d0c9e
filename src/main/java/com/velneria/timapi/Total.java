/*
 * Immutable per-currency summary of a counter: a count, three Amount sums, the per-type TrxDetail
 * lines, the currency and an exponent. Values are stored as given, and the detail list is shared
 * with the caller, not copied.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.Currency;
import java.util.List;

/** Total of one currency of a counter. */
public class Total {
    private final int count;
    private final Amount amountSum;
    private final Amount amountSumTip;
    private final Amount amountSumOther;
    private final List<TrxDetail> trxDetails;
    private final Currency currency;
    private final int exponent;

    /**
     * The three Amount arguments come in the order sum, tip sum, other sum. The ints count and
     * exponent sit first and last, so swapping those two still compiles.
     */
    public Total(int count, Amount amountSum, Amount amountSumTip, Amount amountSumOther, List<TrxDetail> trxDetails, Currency currency, int exponent) {
        this.count = count;
        this.amountSum = amountSum;
        this.amountSumTip = amountSumTip;
        this.amountSumOther = amountSumOther;
        this.trxDetails = trxDetails;
        this.currency = currency;
        this.exponent = exponent;
    }

    public int getCount() {
        return count;
    }

    public Amount getAmountSum() {
        return amountSum;
    }

    public Amount getAmountSumTip() {
        return amountSumTip;
    }

    public Amount getAmountSumOther() {
        return amountSumOther;
    }

    public List<TrxDetail> getTrxDetails() {
        return trxDetails;
    }

    public Currency getCurrency() {
        return currency;
    }

    public int getExponent() {
        return exponent;
    }
}
