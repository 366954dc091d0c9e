/*
 * Mutable pair of an amount and optional extra data. BackendSixml hands the whole object to
 * ConvertTimApi2SIXml when it builds a transaction request.
 */
package com.velneria.timapi;

/** Amount and data of a transaction request. */
public class TransactionRequest {
    private Amount amount;
    /**
     * Null until set.
     */
    private TransactionData transactionData;

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    public TransactionData getTransactionData() {
        return transactionData;
    }

    public void setTransactionData(TransactionData transactionData) {
        this.transactionData = transactionData;
    }
}
