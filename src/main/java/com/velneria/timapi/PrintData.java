/*
 * Immutable pair of lists: full Receipt texts and structured ReceiptItems. It is returned by
 * several Terminal calls and carried inside ReceiptRequestResponse and ReconciliationResponse.
 * Both lists are kept by reference.
 */
package com.velneria.timapi;

import java.util.List;

/** Receipts and receipt fields of a result. */
public class PrintData {
    private final List<Receipt> receipts;
    private final List<ReceiptItems> receiptItems;

    public PrintData(List<Receipt> receipts, List<ReceiptItems> receiptItems) {
        this.receipts = receipts;
        this.receiptItems = receiptItems;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }

    public List<ReceiptItems> getReceiptItems() {
        return receiptItems;
    }
}
