/*
 * Mutable holder for optional transaction extras: a Saferpay alias, a recurring flag and a
 * reference number, each set independently.
 */
package com.velneria.timapi;

/** Data the ECR adds to a transaction. */
public class TransactionData {
    /**
     * Null until set. The recurring flag starts false.
     */
    private String saferpayAlias;
    private boolean saferpayRecurring;
    private String sixTrxRefNum;

    public String getSaferpayAlias() {
        return saferpayAlias;
    }

    public void setSaferpayAlias(String saferpayAlias) {
        this.saferpayAlias = saferpayAlias;
    }

    public boolean getSaferpayRecurring() {
        return saferpayRecurring;
    }

    public void setSaferpayRecurring(boolean saferpayRecurring) {
        this.saferpayRecurring = saferpayRecurring;
    }

    public String getSixTrxRefNum() {
        return sixTrxRefNum;
    }

    public void setSixTrxRefNum(String sixTrxRefNum) {
        this.sixTrxRefNum = sixTrxRefNum;
    }
}
