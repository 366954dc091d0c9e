/*
 * Holder that pairs the print data returned by an activation with its int sequence counter; the
 * constructor sets both once and the getters return them unchanged.
 */
package com.velneria.timapi;

/** Result of an activation. */
public class ActivateResponse {
    private final PrintData printData;
    private final int actSeqCounter;

    public ActivateResponse(PrintData printData, int actSeqCounter) {
        this.printData = printData;
        this.actSeqCounter = actSeqCounter;
    }

    public PrintData getPrintData() {
        return printData;
    }

    public int getActSeqCounter() {
        return actSeqCounter;
    }
}
