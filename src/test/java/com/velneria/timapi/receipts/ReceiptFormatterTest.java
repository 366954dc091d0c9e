/*
 * Tests of the receipt formatters. Each test builds a Terminal whose print options give both
 * recipients the same line width and print flags. It formats a list of PURCHASE receipt items with
 * a CustomReceiptFormatter or a NormalReceiptFormatter. It then checks the receipts returned,
 * cardholder first and merchant second, comparing their exact text or the pieces that must or must
 * not appear. The terminal field keeps the terminal made last so that dispose() can release it
 * after each test.
 */
package com.velneria.timapi.receipts;

import com.velneria.timapi.PrintOption;
import com.velneria.timapi.Receipt;
import com.velneria.timapi.ReceiptItem;
import com.velneria.timapi.ReceiptItems;
import com.velneria.timapi.Terminal;
import com.velneria.timapi.TerminalSettings;
import com.velneria.timapi.constants.PrintFlag;
import com.velneria.timapi.constants.ReceiptItemType;
import com.velneria.timapi.constants.ReceiptType;
import com.velneria.timapi.constants.Recipient;
import com.velneria.timapi.receipts.CustomReceiptFormatter.Condition;
import com.velneria.timapi.receipts.CustomReceiptFormatter.LineFormat;
import com.velneria.timapi.receipts.CustomReceiptFormatter.TextAlignment;
import com.velneria.timapi.receipts.CustomReceiptFormatter.TextElement;
import com.velneria.timapi.receipts.CustomReceiptFormatter.TextType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReceiptFormatterTest {

    /**
     * Holds only the terminal made most recently. A test that calls terminal(...) twice must
     * dispose the first one itself, because the second call overwrites this field.
     */
    private Terminal terminal;

    /**
     * Both recipients get the same width, so both receipts are laid out to that many characters
     * per line. With width 20, "Trm-Id:" (7) plus 5 spaces plus "12345678" (8) fills exactly 20.
     */
    private Terminal terminal(int width, EnumSet<PrintFlag> flags) {
        terminal = new Terminal(new TerminalSettings());
        terminal.setPosId("POS1");
        terminal.setPrintOptions(Arrays.asList(new PrintOption(Recipient.CARDHOLDER, width, flags),
                new PrintOption(Recipient.MERCHANT, width, flags)));
        return terminal;
    }

    @AfterEach
    void dispose() {
        if (terminal != null) {
            terminal.dispose();
        }
    }

    /**
     * Copies the elements into an ArrayList, so LineFormat receives a growable list rather than
     * the fixed-size view that Arrays.asList returns.
     */
    private static LineFormat line(Condition condition, TextElement... elements) {
        return new LineFormat(condition, new ArrayList<TextElement>(Arrays.asList(elements)));
    }

    /**
     * Builds five merchant lines: three unconditional, one under ECR_INFO and one under DCC. There
     * is one cardholder line, holding only the brand name.
     */
    private static CustomReceiptFormatter formatter() {
        CustomReceiptFormatter formatter = new CustomReceiptFormatter();
        formatter.setLineFormatsMerchant(Arrays.asList(
                line(Condition.NONE, new TextElement("Trm-Id:", TextAlignment.LEFT), new TextElement(TextType.FIELD_TRM_ID, TextAlignment.RIGHT)),
                line(Condition.NONE, new TextElement("Total ", TextAlignment.LEFT), new TextElement(TextType.FIELD_CURRENCY, TextAlignment.LEFT),
                        new TextElement(TextType.FIELD_AMOUNT, TextAlignment.RIGHT)),
                line(Condition.NONE, new TextElement("Auth:", TextAlignment.LEFT), new TextElement(TextType.FIELD_AUTH_CODE, TextAlignment.RIGHT)),
                line(Condition.ECR_INFO, new TextElement("ECR-Id:", TextAlignment.LEFT), new TextElement(TextType.POS_ID, TextAlignment.RIGHT)),
                line(Condition.DCC, new TextElement("DCC", TextAlignment.LEFT))));
        formatter.setLineFormatsCardholder(Arrays.asList(
                line(Condition.NONE, new TextElement(TextType.FIELD_BRAND_NAME, TextAlignment.LEFT))));
        return formatter;
    }

    /**
     * Every test formats a PURCHASE, so the receipt type plays no part in what is asserted.
     */
    private static ReceiptItems items(ReceiptItem... items) {
        return new ReceiptItems(ReceiptType.PURCHASE, new ArrayList<ReceiptItem>(Arrays.asList(items)));
    }

    @Test
    void formatsMerchantAndCardholderReceipts() {
        // The amount item here is AMOUNT_DCC, not AMOUNT, so FIELD_AMOUNT has no value. The brand
        // name is addressed to the cardholder only.
        List<Receipt> receipts = formatter().formatReceipt(terminal(20, EnumSet.noneOf(PrintFlag.class)), items(
                new ReceiptItem(ReceiptItemType.TRM_ID, Recipient.BOTH, "12345678"),
                new ReceiptItem(ReceiptItemType.CURRENCY, Recipient.BOTH, "CHF"),
                new ReceiptItem(ReceiptItemType.BRAND_NAME, Recipient.CARDHOLDER, "VISA"),
                new ReceiptItem(ReceiptItemType.AMOUNT_DCC, Recipient.MERCHANT, "12.00")));

        assertEquals(2, receipts.size());
        assertEquals(Recipient.CARDHOLDER, receipts.get(0).getRecipient());
        // The left-aligned brand name is padded with 16 trailing spaces to the full width of 20.
        assertEquals("VISA                \n", receipts.get(0).getValue());
        assertEquals(Recipient.MERCHANT, receipts.get(1).getRecipient());
        // the amount is absent and prints as the empty-value string; the line of the absent
        // auth code alone is dropped; the ECR and DCC lines print under their conditions
        assertEquals("Trm-Id:     12345678\n"
                + "Total CHF         NA\n"
                + "ECR-Id:         POS1\n"
                + "DCC                 \n", receipts.get(1).getValue());
    }

    @Test
    void dropsLinesWhoseConditionFails() {
        CustomReceiptFormatter formatter = formatter();
        formatter.setEmptyValueString("-");
        // SUPPRESS_ECR_INFO is expected to drop the ECR-Id line. With no AMOUNT_DCC item the DCC
        // line is gone too, and "-" replaces "NA" for absent values.
        List<Receipt> receipts = formatter.formatReceipt(terminal(20, EnumSet.of(PrintFlag.SUPPRESS_ECR_INFO)), items(
                new ReceiptItem(ReceiptItemType.TRM_ID, Recipient.MERCHANT, "12345678"),
                new ReceiptItem(ReceiptItemType.AMOUNT, Recipient.MERCHANT, "10.00")));

        // Every item is addressed to the merchant, and only one receipt, the merchant's, is
        // expected.
        assertEquals(1, receipts.size());
        assertEquals(Recipient.MERCHANT, receipts.get(0).getRecipient());
        // "Total " (6) plus "-" (1) plus 8 spaces plus "10.00" (5) gives the width of 20.
        assertEquals("Trm-Id:     12345678\n"
                + "Total -        10.00\n", receipts.get(0).getValue());
    }

    @Test
    void leftTextFillingTheWidthPutsTheRightTextOnTheNextLine() {
        CustomReceiptFormatter formatter = new CustomReceiptFormatter();
        // The left text "Terminal-Id:" is 12 characters long. It is tried at width 12, which it
        // fills, and at width 13, where one space is left but not enough for the 8-character id.
        List<LineFormat> lines = Arrays.asList(line(Condition.NONE, new TextElement("Terminal-Id:", TextAlignment.LEFT),
                new TextElement(TextType.FIELD_TRM_ID, TextAlignment.RIGHT)));
        formatter.setLineFormatsMerchant(lines);
        formatter.setLineFormatsCardholder(lines);
        ReceiptItems items = items(new ReceiptItem(ReceiptItemType.TRM_ID, Recipient.MERCHANT, "12345678"));

        // the left text as wide as the line, and one char narrower
        assertEquals("Terminal-Id:\n    12345678\n", assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> formatter.formatReceipt(terminal(12, EnumSet.noneOf(PrintFlag.class)), items)).get(0).getValue());
        // Frees the width-12 terminal now, because the next terminal(...) call replaces the field
        // and the @AfterEach only disposes the last one.
        terminal.dispose();
        // At width 13 the left text is padded to "Terminal-Id: ", and the id line gets 5 leading
        // spaces: 5 + 8 = 13.
        assertEquals("Terminal-Id: \n     12345678\n", assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> formatter.formatReceipt(terminal(13, EnumSet.noneOf(PrintFlag.class)), items)).get(0).getValue());
    }

    @Test
    void normalFormatterPrintsReferenceOnMerchantReceiptOnly() {
        // Uses the fixed layout of NormalReceiptFormatter at width 40. The reference number and
        // amount go to both recipients; the disclaimer goes to the merchant only.
        List<Receipt> receipts = new NormalReceiptFormatter().formatReceipt(terminal(40, EnumSet.noneOf(PrintFlag.class)), items(
                new ReceiptItem(ReceiptItemType.TRX_REF_NUM, Recipient.BOTH, "987654"),
                new ReceiptItem(ReceiptItemType.AMOUNT, Recipient.BOTH, "10.00"),
                new ReceiptItem(ReceiptItemType.DISCLAIMER, Recipient.MERCHANT, "No refund")));

        assertEquals(2, receipts.size());
        String cardholder = receipts.get(0).getValue();
        String merchant = receipts.get(1).getValue();
        assertTrue(cardholder.contains("*** Cardholder receipt ***"));
        // The reference number was addressed to both recipients, yet the cardholder receipt must
        // not show it.
        assertFalse(cardholder.contains("987654"));
        assertTrue(merchant.contains("Trx. Ref-No:"));
        assertTrue(merchant.contains("987654"));
        assertTrue(merchant.contains("Buchung"));
        // Passes the merchant text as the failure message, so a mismatch prints the whole receipt.
        assertTrue(merchant.contains("No refund"), merchant);
    }
}
