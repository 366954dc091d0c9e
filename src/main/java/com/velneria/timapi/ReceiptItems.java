/*
 * Immutable grouping of ReceiptItem entries under one ReceiptType, as listed in PrintData. The
 * list field has a singular name but holds all the items, kept by reference.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.ReceiptType;
import java.util.List;

/** The receipt fields of one receipt. */
public class ReceiptItems {
    private final ReceiptType receiptType;
    private final List<ReceiptItem> receiptItem;

    public ReceiptItems(ReceiptType receiptType, List<ReceiptItem> receiptItem) {
        this.receiptType = receiptType;
        this.receiptItem = receiptItem;
    }

    public ReceiptType getReceiptType() {
        return receiptType;
    }

    public List<ReceiptItem> getReceiptItem() {
        return receiptItem;
    }
}
