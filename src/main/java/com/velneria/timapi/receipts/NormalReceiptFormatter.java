/*
 * Builds a fixed receipt layout in the constructor by filling three lists of LineFormat rows and
 * handing them to the inherited setters for the merchant, cardholder and saldo receipts. Each row
 * is a list of TextElements, and each element is either literal label text or a TextType
 * placeholder, each with its own alignment. Some rows also carry a Condition: ECR_INFO, DCC or
 * INSTALLMENT. Blocks that appear on both card receipts are built once as section lists and then
 * appended to each receipt, so both receipts hold the same row objects for those parts. Nothing
 * here depends on transaction data; the class only describes layout.
 */
package com.velneria.timapi.receipts;

import java.util.ArrayList;
import java.util.List;

/**
 * The subclass only supplies data: all three layouts reach CustomReceiptFormatter through
 * setLineFormatsMerchant, setLineFormatsCardholder and setLineFormatsSaldo, and no methods are
 * overridden here.
 */
public class NormalReceiptFormatter extends CustomReceiptFormatter {

    /**
     * The order of the add and addAll calls is the top-to-bottom order of rows on each receipt, so
     * moving a block means moving its call. Each section list must be complete before it is
     * appended, because addAll copies only the entries the section holds at that moment into the
     * receipt list.
     */
    public NormalReceiptFormatter() {
        // Reassigned to a new ArrayList before every row, so no two LineFormat objects are given
        // the same list instance.
        List<TextElement> elements;

        // The attendant row is built without a condition, while both ECR rows carry
        // Condition.ECR_INFO.
        List<LineFormat> idSection = new ArrayList<>();
        // Attendant
        elements = new ArrayList<>();
        elements.add(new TextElement("Attendant-Id: ", TextAlignment.LEFT));
        elements.add(new TextElement(TextType.USER_ID, TextAlignment.RIGHT));
        idSection.add(new LineFormat(elements));
        // ECR
        elements = new ArrayList<>();
        elements.add(new TextElement("ECR-Id: ", TextAlignment.LEFT));
        elements.add(new TextElement(TextType.POS_ID, TextAlignment.RIGHT));
        idSection.add(new LineFormat(Condition.ECR_INFO, elements));
        // ECR Seq
        elements = new ArrayList<>();
        elements.add(new TextElement("ECR-Seq: ", TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_ECR_SEQ_CNT, TextAlignment.RIGHT));
        idSection.add(new LineFormat(Condition.ECR_INFO, elements));

        // Transaction Info Section
        List<LineFormat> transInfoSection = new ArrayList<>();
        // Timestamp
        elements = new ArrayList<>();
        // Date and time share one row with no label text: the date sits on the left and the time
        // on the right.
        elements.add(new TextElement(TextType.FIELD_TIME_STAMP_DATE, TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_TIME_STAMP_TIME, TextAlignment.RIGHT));
        transInfoSection.add(new LineFormat(elements));
        // Terminal Id
        elements = new ArrayList<>();
        elements.add(new TextElement("Trm-Id: ", TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_TRM_ID, TextAlignment.RIGHT));
        transInfoSection.add(new LineFormat(elements));
        // Act Id
        elements = new ArrayList<>();
        elements.add(new TextElement("Act-Id: ", TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_ACT_ID, TextAlignment.RIGHT));
        transInfoSection.add(new LineFormat(elements));
        // Application Identifier
        elements = new ArrayList<>();
        elements.add(new TextElement("AID: ", TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_AID, TextAlignment.RIGHT));
        transInfoSection.add(new LineFormat(elements));
        // Terminal Trx. Seq-Cnt
        elements = new ArrayList<>();
        elements.add(new TextElement("Trx. Seq-Cnt: ", TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_TRX_SEQ_CNT, TextAlignment.RIGHT));
        transInfoSection.add(new LineFormat(elements));

        // Dynamic Currency Conversion Info Section
        List<LineFormat> dccSection = new ArrayList<>();
        // This line has the DCC condition but no elements. It acts as a spacer inside the DCC
        // block, and so does the one before the disclaimer.
        dccSection.add(new LineFormat(Condition.DCC));
        // Transaction Currency
        elements = new ArrayList<>();
        // This heading row has only a left-aligned label; the foreign currency and its amount
        // follow on the next row.
        elements.add(new TextElement("Transaction Currency: ", TextAlignment.LEFT));
        dccSection.add(new LineFormat(Condition.DCC, elements));
        // Foreign Currency Details
        elements = new ArrayList<>();
        elements.add(new TextElement(TextType.FIELD_CURRENCY_DCC, TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_AMOUNT_DCC, TextAlignment.RIGHT));
        dccSection.add(new LineFormat(Condition.DCC, elements));
        // Line
        elements = new ArrayList<>();
        // The separator comes from a TextType rather than from literal text, and it sits between
        // the foreign and local amounts.
        elements.add(new TextElement(TextType.DASHED_LINE, TextAlignment.LEFT));
        dccSection.add(new LineFormat(Condition.DCC, elements));
        // Local Currency Details
        elements = new ArrayList<>();
        // Inside the DCC block, the plain FIELD_AMOUNT is labelled as the local currency amount.
        // FIELD_AMOUNT_DCC above is the foreign side.
        elements.add(new TextElement("Local currency:", TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_AMOUNT, TextAlignment.RIGHT));
        dccSection.add(new LineFormat(Condition.DCC, elements));
        // Exchange Rate
        elements = new ArrayList<>();
        // A label on the left, then five right-aligned pieces: DCC currency, the text " 1 = ",
        // transaction currency, a space and the rate. For example, a DCC currency of EUR, a
        // currency of CHF and a rate of 0.95 give the pieces "EUR", " 1 = ", "CHF", " ", "0.95".
        elements.add(new TextElement("Rate:", TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_CURRENCY_DCC, TextAlignment.RIGHT));
        elements.add(new TextElement(" 1 = ", TextAlignment.RIGHT));
        elements.add(new TextElement(TextType.FIELD_CURRENCY, TextAlignment.RIGHT));
        elements.add(new TextElement(" ", TextAlignment.RIGHT));
        elements.add(new TextElement(TextType.FIELD_RATE_DCC, TextAlignment.RIGHT));
        dccSection.add(new LineFormat(Condition.DCC, elements));

        dccSection.add(new LineFormat(Condition.DCC));
        // General DCC Disclaimer
        elements = new ArrayList<>();
        // The DCC disclaimer is centred, like the general disclaimer at the end of each card
        // receipt.
        elements.add(new TextElement(TextType.FIELD_DCC_DISCLAIMER, TextAlignment.CENTER));
        dccSection.add(new LineFormat(Condition.DCC, elements));

        // Installment Payment Section
        List<LineFormat> installmentSection = new ArrayList<>();
        // The installment block opens with an element-less INSTALLMENT row and uses another one
        // after the title, in the same way as the DCC spacers. It is appended only to the
        // cardholder receipt.
        installmentSection.add(new LineFormat(Condition.INSTALLMENT));
        // Title
        elements = new ArrayList<>();
        elements.add(new TextElement("Installment Payment", TextAlignment.LEFT));
        installmentSection.add(new LineFormat(Condition.INSTALLMENT, elements));

        installmentSection.add(new LineFormat(Condition.INSTALLMENT));
        // Number of Installments
        elements = new ArrayList<>();
        elements.add(new TextElement("No of Installments:", TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_NUMBER_OF_INSTALLMENTS, TextAlignment.RIGHT));
        installmentSection.add(new LineFormat(Condition.INSTALLMENT, elements));

        // Unlike the DCC disclaimer and the general disclaimer, the installment disclaimer is
        // left-aligned.
        elements = new ArrayList<>();
        elements.add(new TextElement(TextType.FIELD_INSTALLMENT_DISCLAIMER, TextAlignment.LEFT));
        installmentSection.add(new LineFormat(Condition.INSTALLMENT, elements));

        // A row with neither a condition nor elements is followed by the centred FIELD_DISCLAIMER
        // row. This list is also appended to both card receipts, so it is shared in the same way
        // as the other sections.
        List<LineFormat> disclaimerSection = new ArrayList<>();
        disclaimerSection.add(new LineFormat());
        // Disclaimer
        elements = new ArrayList<>();
        elements.add(new TextElement(TextType.FIELD_DISCLAIMER, TextAlignment.CENTER));
        disclaimerSection.add(new LineFormat(elements));

        // Merchant Receipt
        List<LineFormat> merchantReceiptLineFormats = new ArrayList<>();
        // Receipt Header
        elements = new ArrayList<>();
        // Both card receipts start with RECEIPT_HEADER, but each builds its own header row object.
        elements.add(new TextElement(TextType.RECEIPT_HEADER, TextAlignment.LEFT));
        merchantReceiptLineFormats.add(new LineFormat(elements));
        merchantReceiptLineFormats.add(new LineFormat());

        // The same LineFormat objects from idSection are also added to the cardholder receipt
        // below, so any change to this section shows on both receipts. The same goes for
        // transInfoSection and dccSection.
        merchantReceiptLineFormats.addAll(idSection);
        merchantReceiptLineFormats.add(new LineFormat());

        // Transaction Type / Brand Name
        elements = new ArrayList<>();
        elements.add(new TextElement(TextType.TRANSACTION_TYPE, TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_TENDER_OR_BRAND_NAME, TextAlignment.RIGHT));
        merchantReceiptLineFormats.add(new LineFormat(elements));

        // Card Number / POS Entry Mode
        elements = new ArrayList<>();
        // The merchant receipt uses the merchant-printable card number and adds the POS entry
        // mode. The cardholder receipt below uses the cardholder-printable number with no
        // entry mode.
        elements.add(new TextElement(TextType.FIELD_CARD_NUMBER_PRINTABLE_MERCHANT, TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_POS_ENTRY_MODE, TextAlignment.RIGHT));
        merchantReceiptLineFormats.add(new LineFormat(elements));

        // Expire Date
        elements = new ArrayList<>();
        // The expiry date, the Trx. Ref-No and the encrypted card number are printed
        // only on the merchant receipt.
        elements.add(new TextElement("Expiration Date: ", TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_CARD_EXPIRY_DATE, TextAlignment.RIGHT));
        merchantReceiptLineFormats.add(new LineFormat(elements));

        merchantReceiptLineFormats.add(new LineFormat());

        merchantReceiptLineFormats.addAll(transInfoSection);

        // Transaction Trx. Ref-No
        elements = new ArrayList<>();
        elements.add(new TextElement("Trx. Ref-No: ", TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_TRX_REF_NUM, TextAlignment.RIGHT));
        merchantReceiptLineFormats.add(new LineFormat(elements));
        // Transaction Authorisation Code
        elements = new ArrayList<>();
        // This row is duplicated as separate objects on the cardholder receipt, so a change here
        // must be repeated there.
        elements.add(new TextElement("Auth. Code: ", TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_AUTH_CODE, TextAlignment.RIGHT));
        merchantReceiptLineFormats.add(new LineFormat(elements));


        // Card Number Encrypted
        elements = new ArrayList<>();
        // The encrypted card number is on the left. On the right are the key index and the DOL
        // index, separated by a literal "/" element.
        elements.add(new TextElement(TextType.FIELD_CARD_NUMBER_ENC, TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_KEY_PAN_RECEIPT_INDEX, TextAlignment.RIGHT));
        elements.add(new TextElement("/", TextAlignment.RIGHT));
        elements.add(new TextElement(TextType.FIELD_PAN_RECEIPT_DOL_INDEX, TextAlignment.RIGHT));
        merchantReceiptLineFormats.add(new LineFormat(elements));

        merchantReceiptLineFormats.add(new LineFormat());

        // Total
        elements = new ArrayList<>();
        // The currency is left-aligned directly after the label, so the left side reads like
        // "Total-EFT CHF" with the amount on the right. The cardholder receipt uses the same
        // layout.
        elements.add(new TextElement("Total-EFT ", TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_CURRENCY, TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_AMOUNT, TextAlignment.RIGHT));
        merchantReceiptLineFormats.add(new LineFormat(elements));

        // On both receipts the DCC rows follow the total directly, so the DCC local-currency row
        // shows the same FIELD_AMOUNT as the Total-EFT row.
        merchantReceiptLineFormats.addAll(dccSection);

        // The disclaimer section also starts with an empty row, so two element-less rows come
        // before the disclaimer.
        merchantReceiptLineFormats.add(new LineFormat());

        merchantReceiptLineFormats.addAll(disclaimerSection);

        // The merchant list is complete at this point; every later row goes into a different list.
        setLineFormatsMerchant(merchantReceiptLineFormats);

        // Cardholder Receipt
        List<LineFormat> cardholderReceiptLineFormats = new ArrayList<>();
        // Receipt Header
        elements = new ArrayList<>();
        elements.add(new TextElement(TextType.RECEIPT_HEADER, TextAlignment.LEFT));
        cardholderReceiptLineFormats.add(new LineFormat(elements));
        cardholderReceiptLineFormats.add(new LineFormat());
        elements = new ArrayList<>();
        // Only the cardholder receipt carries this centred banner, with empty rows above and below
        // it.
        elements.add(new TextElement("*** Cardholder receipt ***", TextAlignment.CENTER));
        cardholderReceiptLineFormats.add(new LineFormat(elements));
        cardholderReceiptLineFormats.add(new LineFormat());

        cardholderReceiptLineFormats.addAll(idSection);
        cardholderReceiptLineFormats.add(new LineFormat());

        // Transaction Type / Brand Name
        elements = new ArrayList<>();
        // This row is built again rather than shared with the merchant receipt, so the two copies
        // must be kept in step.
        elements.add(new TextElement(TextType.TRANSACTION_TYPE, TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_TENDER_OR_BRAND_NAME, TextAlignment.RIGHT));
        cardholderReceiptLineFormats.add(new LineFormat(elements));

        // Card Number
        elements = new ArrayList<>();
        // This row holds only the card number; no element is placed on the right.
        elements.add(new TextElement(TextType.FIELD_CARD_NUMBER_PRINTABLE_CARDHOLDER, TextAlignment.LEFT));
        cardholderReceiptLineFormats.add(new LineFormat(elements));

        cardholderReceiptLineFormats.add(new LineFormat());

        cardholderReceiptLineFormats.addAll(transInfoSection);

        // Transaction Authorisation Code
        elements = new ArrayList<>();
        elements.add(new TextElement("Auth. Code: ", TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_AUTH_CODE, TextAlignment.RIGHT));
        cardholderReceiptLineFormats.add(new LineFormat(elements));

        cardholderReceiptLineFormats.add(new LineFormat());

        // Total
        elements = new ArrayList<>();
        // This row repeats the merchant Total-EFT layout as new objects, so an edit to one total
        // does not reach the other.
        elements.add(new TextElement("Total-EFT ", TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_CURRENCY, TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_AMOUNT, TextAlignment.RIGHT));
        cardholderReceiptLineFormats.add(new LineFormat(elements));

        cardholderReceiptLineFormats.addAll(dccSection);

        // Installment rows come after the DCC rows, and only this receipt includes them.
        cardholderReceiptLineFormats.addAll(installmentSection);

        cardholderReceiptLineFormats.add(new LineFormat());

        cardholderReceiptLineFormats.addAll(disclaimerSection);

        setLineFormatsCardholder(cardholderReceiptLineFormats);

        // Saldo Receipt
        List<LineFormat> saldoReceiptLineFormats = new ArrayList<>();
        // The saldo layout shares nothing with the card receipts: an empty row, then "Saldo " and
        // the currency on the left with FIELD_AMOUNT_SALDO on the right, in the same pattern as
        // the Total-EFT rows.
        saldoReceiptLineFormats.add(new LineFormat());
        elements = new ArrayList<>();
        elements.add(new TextElement("Saldo ", TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_CURRENCY, TextAlignment.LEFT));
        elements.add(new TextElement(TextType.FIELD_AMOUNT_SALDO, TextAlignment.RIGHT));
        saldoReceiptLineFormats.add(new LineFormat(elements));
        setLineFormatsSaldo(saldoReceiptLineFormats);
    }
}
