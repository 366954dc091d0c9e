/*
 * Contract for building printable receipts from receipt items; the Saferpay state machine uses one
 * formatter for transactions and one for balances.
 */
package com.velneria.timapi.receipts;

import com.velneria.timapi.Receipt;
import com.velneria.timapi.ReceiptItems;
import com.velneria.timapi.Terminal;

import java.util.List;

/** Turns receipt items into printable receipts. */
public interface ReceiptFormatter {
    List<Receipt> formatReceipt(Terminal terminal, ReceiptItems receiptItems);
}
