/*
 * Result holder for a deactivation: print data plus the counters, both final, set once by the
 * constructor and returned unchanged.
 */
package com.velneria.timapi;

/** Result of a deactivation. */
public class DeactivateResponse {
    private final PrintData printData;
    private final Counters counters;

    public DeactivateResponse(PrintData printData, Counters counters) {
        this.printData = printData;
        this.counters = counters;
    }

    public PrintData getPrintData() {
        return printData;
    }

    public Counters getCounters() {
        return counters;
    }
}
