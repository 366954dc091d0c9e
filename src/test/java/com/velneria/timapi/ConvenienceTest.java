/*
 * Checks how Convenience.processPrintReceipts merges receipts already given with receipt items
 * formatted for the terminal's print options. Each test builds print data with one given receipt
 * and one purchase item set (terminal id and amount), then checks which receipts come back and
 * whether the items are used up.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.PrintFlag;
import com.velneria.timapi.constants.ReceiptItemType;
import com.velneria.timapi.constants.ReceiptType;
import com.velneria.timapi.constants.Recipient;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConvenienceTest {

    private final Terminal terminal = new Terminal(new TerminalSettings());

    @AfterEach
    void dispose() {
        terminal.dispose();
    }

    /**
     * The receipt list is a mutable ArrayList, whereas a bare Arrays.asList list would reject
     * additions.
     */
    private static PrintData printData(Receipt given) {
        List<ReceiptItem> items = Arrays.asList(
                new ReceiptItem(ReceiptItemType.TRM_ID, Recipient.BOTH, "12345678"),
                new ReceiptItem(ReceiptItemType.AMOUNT, Recipient.BOTH, "10.00"));
        return new PrintData(new ArrayList<Receipt>(Arrays.asList(given)),
                Arrays.asList(new ReceiptItems(ReceiptType.PURCHASE, items)));
    }

    @Test
    void formatsReceiptItemsForRecipientsWithPrintOption() {
        terminal.setPrintOptions(Arrays.asList(new PrintOption(Recipient.MERCHANT, 40, EnumSet.noneOf(PrintFlag.class))));
        Receipt given = new Receipt(Recipient.CARDHOLDER, "from terminal");

        PrintData result = Convenience.processPrintReceipts(terminal, printData(given));

        assertEquals(2, result.getReceipts().size());
        // The given cardholder receipt stays first as the same object, and a merchant receipt is
        // appended because a merchant print option exists and no merchant receipt was given.
        assertSame(given, result.getReceipts().get(0));
        Receipt merchant = result.getReceipts().get(1);
        assertEquals(Recipient.MERCHANT, merchant.getRecipient());
        assertTrue(merchant.getValue().contains("Trm-Id:"));
        assertTrue(merchant.getValue().contains("12345678"));
        // The items are emptied once they have been formatted.
        assertTrue(result.getReceiptItems().isEmpty());
    }

    @Test
    void keepsGivenReceiptsWithoutPrintOptions() {
        // With no print options nothing is formatted, yet the items are still removed.
        terminal.setPrintOptions(new ArrayList<PrintOption>());
        Receipt given = new Receipt(Recipient.MERCHANT, "from terminal");

        PrintData result = Convenience.processPrintReceipts(terminal, printData(given));

        assertEquals(Arrays.asList(given), result.getReceipts());
        assertTrue(result.getReceiptItems().isEmpty());
    }

    @Test
    void doesNotFormatItemsForRecipientWithReceipt() {
        terminal.setPrintOptions(Arrays.asList(new PrintOption(Recipient.MERCHANT, 40, EnumSet.noneOf(PrintFlag.class))));
        Receipt given = new Receipt(Recipient.MERCHANT, "formatted already");

        PrintData result = Convenience.processPrintReceipts(terminal, printData(given));

        // An existing merchant receipt means the merchant print option adds no second one.
        assertEquals(Arrays.asList(given), result.getReceipts());
    }
}
