/*
 * Immutable breakdown line of a Total for one transaction type: a DCC flag, a count, the sum, tip
 * sum and other sum, an AID, and a markup with its exponent. Values are stored as given.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.TransactionType;

/** Details of one transaction type of a total. */
public class TrxDetail {
    private final boolean dccFlag;
    private final TransactionType transactionType;
    private final int count;
    private final Amount amountSum;
    private final Amount amountSumTip;
    private final Amount amountSumOther;
    private final String aid;
    /**
     * markup and markupExponent are boxed Longs, unlike the primitive count, so they can be null.
     * Unboxing a null one throws NullPointerException.
     */
    private final Long markup;
    private final Long markupExponent;

    /**
     * The three Amount arguments follow count in the same order as in Total's constructor: sum,
     * tip, other. Swapping them still compiles.
     */
    public TrxDetail(boolean dccFlag, TransactionType transactionType, int count, Amount amountSum, Amount amountSumTip, Amount amountSumOther, String aid, Long markup, Long markupExponent) {
        this.dccFlag = dccFlag;
        this.transactionType = transactionType;
        this.count = count;
        this.amountSum = amountSum;
        this.amountSumTip = amountSumTip;
        this.amountSumOther = amountSumOther;
        this.aid = aid;
        this.markup = markup;
        this.markupExponent = markupExponent;
    }

    public boolean getDccFlag() {
        return dccFlag;
    }

    public TransactionType getTransactionType() {
        return transactionType;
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

    public String getAid() {
        return aid;
    }

    public Long getMarkup() {
        return markup;
    }

    public Long getMarkupExponent() {
        return markupExponent;
    }
}
