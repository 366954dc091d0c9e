/*
 * Immutable result of a reconciliation, pairing the Counters with the PrintData, both stored as
 * given.
 */
package com.velneria.timapi;

/** Result of a reconciliation. */
public class ReconciliationResponse {
    private final Counters counters;
    private final PrintData printData;

    public ReconciliationResponse(Counters counters, PrintData printData) {
        this.counters = counters;
        this.printData = printData;
    }

    public Counters getCounters() {
        return counters;
    }

    public PrintData getPrintData() {
        return printData;
    }
}
