package com.velneria.timapi;

import com.velneria.timapi.constants.Recipient;
import com.velneria.timapi.receipts.NormalReceiptFormatter;
import com.velneria.timapi.receipts.ReceiptFormatter;

import java.util.ArrayList;
import java.util.List;

/** Helpers for handling the results of requests. */
public final class Convenience {

    private Convenience() {
    }

    /**
     * Formats the receipt items of the print data with a NormalReceiptFormatter, for the recipients
     * the terminal has a print option for and the print data holds no receipt for. Returns print
     * data holding the given receipts followed by the formatted ones, and no receipt items.
     */
    public static PrintData processPrintReceipts(Terminal terminal, PrintData printData) {
        final List<Receipt> receipts = new ArrayList<Receipt>(printData.getReceipts());
        final boolean cardholder = hasPrintOption(terminal, Recipient.CARDHOLDER) && !hasReceipt(receipts, Recipient.CARDHOLDER);
        final boolean merchant = hasPrintOption(terminal, Recipient.MERCHANT) && !hasReceipt(receipts, Recipient.MERCHANT);
        final ReceiptFormatter formatter = new NormalReceiptFormatter();

        for (ReceiptItems receiptItems : printData.getReceiptItems()) {
            // Items for a recipient left out are dropped; items for both go to the one recipient
            // that is not left out.
            final List<ReceiptItem> items = new ArrayList<ReceiptItem>();
            for (ReceiptItem item : receiptItems.getReceiptItem()) {
                Recipient recipient = item.getRecipient();
                if (recipient == Recipient.BOTH && !(cardholder && merchant)) {
                    recipient = cardholder ? Recipient.CARDHOLDER : (merchant ? Recipient.MERCHANT : null);
                }
                if (recipient == Recipient.BOTH || (recipient == Recipient.CARDHOLDER && cardholder)
                        || (recipient == Recipient.MERCHANT && merchant)) {
                    items.add(recipient == item.getRecipient() ? item
                            : new ReceiptItem(item.getReceiptItemType(), recipient, item.getValue()));
                }
            }
            if (!items.isEmpty()) {
                receipts.addAll(formatter.formatReceipt(terminal, new ReceiptItems(receiptItems.getReceiptType(), items)));
            }
        }
        return new PrintData(receipts, new ArrayList<ReceiptItems>());
    }

    private static boolean hasReceipt(List<Receipt> receipts, Recipient recipient) {
        for (Receipt receipt : receipts) {
            if (receipt.getRecipient() == recipient) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasPrintOption(Terminal terminal, Recipient recipient) {
        for (PrintOption printOption : terminal.getPrintOptions()) {
            if (printOption.getRecipient() == recipient) {
                return true;
            }
        }
        return false;
    }
}
