/*
 * Immutable result of a receipt request: the PrintData and a flag for further receipts.
 */
package com.velneria.timapi;

/** Result of a receipt request. */
public class ReceiptRequestResponse {
    private final PrintData printData;
    /**
     * Boxed Boolean, so it can be null as well as true or false. Unboxing a null from the getter
     * into a boolean throws NullPointerException.
     */
    private final Boolean hasMoreReceipts;

    public ReceiptRequestResponse(PrintData printData, Boolean hasMoreReceipts) {
        this.printData = printData;
        this.hasMoreReceipts = hasMoreReceipts;
    }

    public PrintData getPrintData() {
        return printData;
    }

    public Boolean getHasMoreReceipts() {
        return hasMoreReceipts;
    }
}
