/*
 * Immutable single receipt field: its item type, the recipient it applies to and its string value.
 * Lists of these are grouped under a receipt type by ReceiptItems.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.ReceiptItemType;
import com.velneria.timapi.constants.Recipient;

/** One field of a receipt for a recipient. */
public class ReceiptItem {
    private final ReceiptItemType receiptItemType;
    private final Recipient recipient;
    private final String value;

    /**
     * All three values are stored as given; no check ties the type to the recipient.
     */
    public ReceiptItem(ReceiptItemType receiptItemType, Recipient recipient, String value) {
        this.receiptItemType = receiptItemType;
        this.recipient = recipient;
        this.value = value;
    }

    public ReceiptItemType getReceiptItemType() {
        return receiptItemType;
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public String getValue() {
        return value;
    }
}
