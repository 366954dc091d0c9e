/*
 * Holds the print data, the counters and a list of transaction information returned by a balance
 * request. The list is stored by reference and not copied, so later changes to it by the caller
 * show through getTransactionInformation.
 */
package com.velneria.timapi;

import java.util.List;

/** Result of a balance. */
public class BalanceResponse {
    private final PrintData printData;
    private final Counters counters;
    private final List<TransactionInformation> transactionInformation;

    public BalanceResponse(PrintData printData, Counters counters, List<TransactionInformation> transactionInformation) {
        this.printData = printData;
        this.counters = counters;
        this.transactionInformation = transactionInformation;
    }

    public PrintData getPrintData() {
        return printData;
    }

    public Counters getCounters() {
        return counters;
    }

    public List<TransactionInformation> getTransactionInformation() {
        return transactionInformation;
    }
}
