/*
 * Turns a terminal's receipt items into plain-text cardholder and merchant receipts laid out by
 * configurable line templates. formatReceipt splits the items by recipient, then formatReceiptText
 * writes the configured header lines, each LineFormat of that recipient's template and, when an
 * AMOUNT_SALDO item is present, the saldo template. Each LineFormat is resolved element by element
 * into left, center and right text, gated by its Condition and the print flags, then split on
 * newlines and passed row by row to the width-aware formatReceiptAddLine, which pads, centers and
 * wraps. The three template lists and emptyValueString are instance state read by every formatting
 * call.
 */
package com.velneria.timapi.receipts;

import com.velneria.timapi.ConfigData;
import com.velneria.timapi.PrintOption;
import com.velneria.timapi.Receipt;
import com.velneria.timapi.ReceiptItem;
import com.velneria.timapi.ReceiptItems;
import com.velneria.timapi.Terminal;
import com.velneria.timapi.constants.PrintFlag;
import com.velneria.timapi.constants.ReceiptItemType;
import com.velneria.timapi.constants.ReceiptType;
import com.velneria.timapi.constants.Recipient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Holds one template per recipient plus a saldo template, all empty until set, so with empty
 * templates a receipt holds only header lines and is left out when there is no header either.
 */
public class CustomReceiptFormatter implements ReceiptFormatter {

    /**
     * Selects what an element contributes: TEXT uses its literal text, USER_ID and POS_ID read the
     * terminal, TRANSACTION_TYPE reads the receipt type, DASHED_LINE and RECEIPT_HEADER are built
     * at format time, and each FIELD_ value is looked up among the receipt items of the matching
     * item type.
     */
    public enum TextType {
        TEXT,
        USER_ID,
        POS_ID,
        TRANSACTION_TYPE,

        DASHED_LINE,
        RECEIPT_HEADER,

        FIELD_ACT_ID,
        FIELD_ACC_PER,
        FIELD_ACQ_ID,
        FIELD_AID,
        FIELD_AMOUNT,
        FIELD_AMOUNT_DCC,
        FIELD_AMOUNT_OTHER,
        FIELD_AUTH_CODE,
        FIELD_BRAND_NAME,
        FIELD_CURRENCY,
        FIELD_CURRENCY_DCC,
        FIELD_DCC_DISCLAIMER,
        FIELD_DISCLAIMER,
        FIELD_EXPONENT,
        FIELD_EXPONENT_DCC,
        FIELD_MARKUP_DCC,
        FIELD_MARKUP_EXPONENT_DCC,
        FIELD_CARD_NUMBER_PRINTABLE_MERCHANT,
        FIELD_CARD_NUMBER_PRINTABLE_CARDHOLDER,
        FIELD_RATE_DCC,
        FIELD_RATE_EXPONENT_DCC,
        FIELD_TIME_STAMP_DATE,
        FIELD_TIME_STAMP_TIME,
        FIELD_TRM_ID,
        FIELD_TRX_REF_NUM,
        FIELD_TRX_SEQ_CNT,
        FIELD_POS_ENTRY_MODE,
        FIELD_CARD_EXPIRY_DATE,
        FIELD_CARD_NUMBER_ENC,
        FIELD_AMOUNT_SALDO,
        FIELD_ECR_SEQ_CNT,
        FIELD_NUMBER_OF_INSTALLMENTS,
        FIELD_INSTALLMENT_DISCLAIMER,
        FIELD_TENDER_NAME,
        FIELD_TENDER_OR_BRAND_NAME,
        FIELD_MARKUP_DCC_REGULATED,
        FIELD_MARKUP_EXPONENT_DCC_REGULATED,
        FIELD_RATE_DCC_REGULATED,
        FIELD_RATE_EXPONENT_DCC_REGULATED,
        FIELD_ORIGINAL_TRANS_REF,
        FIELD_KEY_PAN_RECEIPT_INDEX,
        FIELD_PAN_RECEIPT_DOL_INDEX
    }

    /**
     * Chooses the column an element's text joins; elements sharing a column are concatenated in
     * template order, and newlines inside a column later split it into extra rows.
     */
    public enum TextAlignment {
        LEFT,
        RIGHT,
        CENTER
    }

    /**
     * Gate applied after a line's elements are resolved: ECR_INFO, EFT_INFO and SIGNATURE drop the
     * line when the matching SUPPRESS_ print flag is set, HAS_VALUES requires some element to have
     * produced a real value, INSTALLMENT and DCC require an item of type NUMBER_OF_INSTALLMENTS or
     * AMOUNT_DCC to be present even with an empty value, and NONE adds no check.
     */
    public enum Condition {
        NONE,
        ECR_INFO,
        EFT_INFO,
        SIGNATURE,
        HAS_VALUES,
        INSTALLMENT,
        DCC
    }

    /**
     * One piece of a template line; a null receiptType makes it apply to every receipt, otherwise
     * it is skipped unless the receipt's type equals it.
     */
    public static class TextElement {

        private final TextType type;
        private final TextAlignment alignment;
        private final String text;
        private final ReceiptType receiptType;

        public TextType getType() {
            return this.type;
        }

        public TextAlignment getAlignment() {
            return this.alignment;
        }

        public String getText() {
            return this.text;
        }

        public ReceiptType getReceiptType() {
            return this.receiptType;
        }

        /**
         * Literal text elements; the text is used verbatim and never counts as a value, neither
         * for HAS_VALUES nor for keeping a line whose fields are all empty.
         */
        public TextElement(String text, TextAlignment alignment) {
            this.type = TextType.TEXT;
            this.alignment = alignment;
            this.text = text;
            this.receiptType = null;
        }

        public TextElement(String text, TextAlignment alignment, ReceiptType receiptType) {
            this.type = TextType.TEXT;
            this.alignment = alignment;
            this.text = text;
            this.receiptType = receiptType;
        }

        /**
         * Non-literal elements; the text stays empty because the output is produced from the type
         * when the receipt is formatted.
         */
        public TextElement(TextType type, TextAlignment alignment) {
            this.type = type;
            this.alignment = alignment;
            this.text = "";
            this.receiptType = null;
        }

        public TextElement(TextType type, TextAlignment alignment, ReceiptType receiptType) {
            this.type = type;
            this.alignment = alignment;
            this.text = "";
            this.receiptType = receiptType;
        }
    }

    /**
     * A template line: its elements, the condition that may drop it, and the character used to
     * fill the space between and around the columns, a space unless one is given.
     */
    public static class LineFormat {

        private final List<TextElement> elements;
        private final Condition condition;
        private final Character padding;

        public List<TextElement> getElements() {
            return this.elements;
        }

        public Character getPadding() {
            return this.padding;
        }


        /**
         * With no elements the line still prints one row: all three columns are empty, so the
         * whole print width is filled with the padding character, a blank line for the default
         * space.
         */
        public LineFormat() {
            this.elements = new ArrayList<TextElement>();
            this.padding = ' ';
            this.condition = Condition.NONE;
        }

        /**
         * Collections.unmodifiableList wraps rather than copies, so later changes to the caller's
         * list show through while the formatter itself cannot change it.
         */
        public LineFormat(List<TextElement> elements) {
            this.elements = Collections.unmodifiableList(elements);
            this.padding = ' ';
            this.condition = Condition.NONE;
        }

        public LineFormat(List<TextElement> elements, Character padding) {
            this.elements = Collections.unmodifiableList(elements);
            this.padding = padding;
            this.condition = Condition.NONE;
        }


        public LineFormat(Condition condition) {
            this.elements = new ArrayList<TextElement>();
            this.padding = ' ';
            this.condition = condition;
        }

        public LineFormat(Condition condition, List<TextElement> elements) {
            this.elements = Collections.unmodifiableList(elements);
            this.padding = ' ';
            this.condition = condition;
        }

        public LineFormat(Condition condition, List<TextElement> elements, Character padding) {
            this.elements = Collections.unmodifiableList(elements);
            this.padding = padding;
            this.condition = condition;
        }

    }

    /**
     * Mutable flag handed to resolveField so the callee can report back whether a non-empty value
     * was found, which a plain boolean argument could not carry back.
     */
    private class DynamicBoolean {

        public boolean value;

        public DynamicBoolean(boolean initValue) {
            this.value = initValue;
        }
    }

    /**
     * The lists are created once and only refilled by the setters, so the getters hand out the
     * live lists and edits made through them change later receipts.
     */
    private List<LineFormat> lineFormatsCardholder = new ArrayList<LineFormat>();
    private List<LineFormat> lineFormatsMerchant = new ArrayList<LineFormat>();
    /**
     * Appended after the recipient template on both receipts, but only when the items include an
     * AMOUNT_SALDO item.
     */
    private List<LineFormat> lineFormatsSaldo = new ArrayList<LineFormat>();

    /**
     * Text printed for a field whose item is missing or has a null or empty value; such a field
     * never counts as having a value.
     */
    private String emptyValueString = "NA";

    public List<LineFormat> getLineFormatsCardholder() {
        return this.lineFormatsCardholder;
    }

    /**
     * Replaces the contents in place rather than the list reference, so a list obtained earlier
     * from the getter remains the one in use.
     */
    public void setLineFormatsCardholder(List<LineFormat> lineFormatsCardholder) {
        this.lineFormatsCardholder.clear();
        for (LineFormat lineFormat : lineFormatsCardholder) {
            this.lineFormatsCardholder.add(lineFormat);
        }
    }

    public List<LineFormat> getLineFormatsMerchant() {
        return this.lineFormatsMerchant;
    }

    public void setLineFormatsMerchant(List<LineFormat> lineFormatsMerchant) {
        this.lineFormatsMerchant.clear();
        for (LineFormat lineFormat : lineFormatsMerchant) {
            this.lineFormatsMerchant.add(lineFormat);
        }
    }

    public List<LineFormat> getLineFormatsSaldo() {
        return this.lineFormatsSaldo;
    }

    public void setLineFormatsSaldo(List<LineFormat> lineFormatsSaldo) {
        this.lineFormatsSaldo.clear();
        for (LineFormat lineFormat : lineFormatsSaldo) {
            this.lineFormatsSaldo.add(lineFormat);
        }
    }

    public String getEmptyValueString() {
        return this.emptyValueString;
    }

    public void setEmptyValueString(String emptyValueString) {
        this.emptyValueString = emptyValueString;
    }


    /**
     * Items for BOTH go into each receipt ahead of the recipient-specific ones. A receipt is built
     * only when it has items and kept only when its text is non-empty, cardholder first, so the
     * result holds zero, one or two receipts. Width and flags come from the terminal's print
     * option for that recipient.
     */
    public List<Receipt> formatReceipt(Terminal terminal, ReceiptItems receiptItems) {

        final List<ReceiptItem> bothItems = filterRecipient(receiptItems, Recipient.BOTH);

        final List<ReceiptItem> cardholderItems = new ArrayList<ReceiptItem>(bothItems);
        cardholderItems.addAll(filterRecipient(receiptItems, Recipient.CARDHOLDER));

        final List<ReceiptItem> merchantItems = new ArrayList<ReceiptItem>(bothItems);
        merchantItems.addAll(filterRecipient(receiptItems, Recipient.MERCHANT));

        // The receipt type drives per-element filtering and the TRANSACTION_TYPE wording on both
        // receipts.
        final ReceiptType receiptType = receiptItems.getReceiptType();

        List<Receipt> receipts = new ArrayList<Receipt>();
        if (!cardholderItems.isEmpty()) {
            StringBuilder cardholderBuilder = new StringBuilder();
            formatReceiptText(cardholderBuilder,
                    terminal,
                    getPrintOption(terminal, Recipient.CARDHOLDER).getPrintWidth(),
                    getPrintOption(terminal, Recipient.CARDHOLDER).getPrintFlags(),
                    cardholderItems,
                    receiptType,
                    lineFormatsCardholder);

            final String cardholderContent = cardholderBuilder.toString();
            if (!cardholderContent.isEmpty()) {
                receipts.add(new Receipt(Recipient.CARDHOLDER, cardholderContent));
            }
        }

        if (!merchantItems.isEmpty()) {
            StringBuilder merchantBuilder = new StringBuilder();
            formatReceiptText(merchantBuilder,
                    terminal,
                    getPrintOption(terminal, Recipient.MERCHANT).getPrintWidth(),
                    getPrintOption(terminal, Recipient.MERCHANT).getPrintFlags(),
                    merchantItems,
                    receiptType,
                    lineFormatsMerchant);

            final String merchantContent = merchantBuilder.toString();
            if (!merchantContent.isEmpty()) {
                receipts.add(new Receipt(Recipient.MERCHANT, merchantContent));
            }
        }

        return receipts;
    }

    /**
     * Appends header, template and optional saldo lines to sb in that order; every row written
     * ends with a newline.
     */
    protected void formatReceiptText(
            StringBuilder sb,
            Terminal terminal,
            int printWidth,
            EnumSet<PrintFlag> printFlags,
            List<ReceiptItem> receiptItems,
            ReceiptType receiptType,
            List<LineFormat> format){


        final ConfigData configData = terminal.getConfigData();
        // Header lines are written as left-aligned text padded with spaces to the print width, or
        // cut into printWidth pieces when longer; SUPPRESS_HEADER or missing config data skips
        // them.
        if (configData != null && !printFlags.contains(PrintFlag.SUPPRESS_HEADER)){
            for (String headerLine : configData.getReceiptHeader()) {
                formatReceiptAddLine(sb, printWidth, headerLine, "", "", ' ');
            }
        }

        for (LineFormat lineFormat : format) {
            formatReceiptAddLine(sb, terminal, printWidth, printFlags, lineFormat, receiptItems, receiptType);
        }

        // The saldo template is used for either recipient whenever an item of type AMOUNT_SALDO is
        // present, whatever its value.
        if (hasReceiptItemType(receiptItems, ReceiptItemType.AMOUNT_SALDO)) {
            for (LineFormat lineFormat : lineFormatsSaldo) {
                formatReceiptAddLine(sb, terminal, printWidth, printFlags, lineFormat, receiptItems, receiptType);
            }
        }
    }

    /**
     * Same test as hasField: presence of an item of that type, empty values included.
     */
    protected boolean hasReceiptItemType(List<ReceiptItem> receiptItems, ReceiptItemType receiptItemType){
        for (ReceiptItem receiptItem : receiptItems) {
            if (receiptItem.getReceiptItemType() == receiptItemType){
                return true;
            }
        }

        return false;
    }

    /**
     * Keeps only items whose recipient equals the given one exactly, so BOTH items come back only
     * when BOTH is asked for; item order is kept.
     */
    protected List<ReceiptItem> filterRecipient(ReceiptItems receiptItems, Recipient recipient) {
        final List<ReceiptItem> items = new ArrayList<ReceiptItem>();
        for (final ReceiptItem receiptItem : receiptItems.getReceiptItem()) {
            if (receiptItem.getRecipient() == recipient) {
                items.add(receiptItem);
            }
        }

        return items;
    }

    /**
     * Returns the first print option for the recipient, or null when the terminal has none for it.
     */
    protected PrintOption getPrintOption(Terminal terminal, Recipient recipient) {
        for (final PrintOption printOption : terminal.getPrintOptions()) {
            if (printOption.getRecipient() == recipient) {
                return printOption;
            }
        }

        return null;
    }

    /**
     * Resolves one template line and appends zero or more rows. hasValue becomes true when a field
     * resolves to a non-empty value or a USER_ID, POS_ID, TRANSACTION_TYPE or non-empty
     * RECEIPT_HEADER element is used; hasOutputElement marks lines holding a field or
     * RECEIPT_HEADER element. A line with such elements but no value is dropped before its
     * condition is checked, so a line made only of text and missing fields never prints its
     * placeholders.
     */
    protected void formatReceiptAddLine(
            StringBuilder sb,
            Terminal terminal,
            int printWidth,
            EnumSet<PrintFlag> printFlags,
            LineFormat format,
            List<ReceiptItem> receiptItems,
            ReceiptType receiptType) {

        DynamicBoolean hasValue = new DynamicBoolean(false);
        boolean hasOutputElement = false;
        String leftText = "";
        String centerText = "";
        String rightText = "";

        for (TextElement textElement : format.elements) {

            // Elements bound to another receipt type are ignored entirely, so they neither add
            // text nor touch hasValue or hasOutputElement.
            if ((textElement.getReceiptType() != null) && (textElement.getReceiptType() != receiptType)) {
                continue;
            }

            // Null means the element adds nothing, for example a TRANSACTION_TYPE for a receipt
            // type without wording or a RECEIPT_HEADER without config data.
            String elementText = null;

            switch (textElement.getType()) {
                case TEXT:
                    elementText = textElement.getText();
                    break;

                case USER_ID:
                    elementText = "" + terminal.getUserId();
                    hasValue.value = true;
                    break;

                case POS_ID:
                    elementText = terminal.getPosId();
                    hasValue.value = true;
                    break;

                case TRANSACTION_TYPE:
                    hasValue.value = true;
                    // Only PURCHASE, CREDIT and REVERSAL get wording; any other receipt type
                    // leaves elementText null although hasValue is already set.
                    switch(receiptType){
                        case PURCHASE:
                            elementText = "Buchung";
                            break;
                        case CREDIT:
                            elementText = "Gutschrift";
                            break;
                        case REVERSAL:
                            elementText = "Storno";
                            break;
                    }
                    break;

                case DASHED_LINE:
                    // A new char array holds only '\0', so replacing that character yields exactly
                    // printWidth dashes, one full line.
                    elementText = new String(new char[printWidth]).replace('\0', '-');
                    break;

                case FIELD_ACT_ID:
                    elementText = resolveField(receiptItems, ReceiptItemType.ACT_ID, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_ACC_PER:
                    elementText = resolveField(receiptItems, ReceiptItemType.ACC_PER, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_ACQ_ID:
                    elementText = resolveField(receiptItems, ReceiptItemType.ACQ_ID, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_AID:
                    elementText = resolveField(receiptItems, ReceiptItemType.AID, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_AMOUNT:
                    elementText = resolveField(receiptItems, ReceiptItemType.AMOUNT, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_AMOUNT_DCC:
                    elementText = resolveField(receiptItems, ReceiptItemType.AMOUNT_DCC, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_DISCLAIMER:
                    elementText = resolveField(receiptItems, ReceiptItemType.DISCLAIMER, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_DCC_DISCLAIMER:
                    elementText = resolveField(receiptItems, ReceiptItemType.DCC_DISCLAIMER, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_INSTALLMENT_DISCLAIMER:
                    elementText = resolveField(receiptItems, ReceiptItemType.INSTALLMENT_DISCLAIMER, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_AMOUNT_OTHER:
                    elementText = resolveField(receiptItems, ReceiptItemType.AMOUNT_OTHER, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_AMOUNT_SALDO:
                    elementText = resolveField(receiptItems, ReceiptItemType.AMOUNT_SALDO, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_KEY_PAN_RECEIPT_INDEX:
                    // Two-digit zero padding: an index value of "7" resolves to "07", while "12"
                    // or longer values are left as they are.
                    elementText = resolveField(receiptItems, ReceiptItemType.KEY_PAN_RECEIPT_INDEX, hasValue, 2, '0');
                    hasOutputElement = true;
                    break;

                case FIELD_PAN_RECEIPT_DOL_INDEX:
                    elementText = resolveField(receiptItems, ReceiptItemType.PAN_RECEIPT_DOL_INDEX, hasValue, 2, '0');
                    hasOutputElement = true;
                    break;

                case FIELD_AUTH_CODE:
                    elementText = resolveField(receiptItems, ReceiptItemType.AUTH_CODE, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_BRAND_NAME:
                    elementText = resolveField(receiptItems, ReceiptItemType.BRAND_NAME, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_CURRENCY:
                    elementText = resolveField(receiptItems, ReceiptItemType.CURRENCY, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_CURRENCY_DCC:
                    elementText = resolveField(receiptItems, ReceiptItemType.CURRENCY_DCC, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_EXPONENT:
                    elementText = resolveField(receiptItems, ReceiptItemType.EXPONENT, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_EXPONENT_DCC:
                    elementText = resolveField(receiptItems, ReceiptItemType.EXPONENT_DCC, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_CARD_NUMBER_PRINTABLE_MERCHANT:
                    elementText = resolveField(receiptItems, ReceiptItemType.CARD_NUMBER_PRINTABLE_MERCHANT, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_CARD_NUMBER_PRINTABLE_CARDHOLDER:
                    elementText = resolveField(receiptItems, ReceiptItemType.CARD_NUMBER_PRINTABLE_CARDHOLDER, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_MARKUP_DCC:
                    elementText = resolveField(receiptItems, ReceiptItemType.MARKUP_DCC, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_MARKUP_EXPONENT_DCC:
                    elementText = resolveField(receiptItems, ReceiptItemType.MARKUP_EXPONENT_DCC, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_MARKUP_DCC_REGULATED:
                    elementText = resolveField(receiptItems, ReceiptItemType.MARKUP_DCC_REGULATED, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_MARKUP_EXPONENT_DCC_REGULATED:
                    elementText = resolveField(receiptItems, ReceiptItemType.MARKUP_EXPONENT_DCC_REGULATED, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_RATE_DCC:
                    elementText = resolveField(receiptItems, ReceiptItemType.RATE_DCC, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_RATE_EXPONENT_DCC:
                    elementText = resolveField(receiptItems, ReceiptItemType.RATE_EXPONENT_DCC, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_RATE_DCC_REGULATED:
                    elementText = resolveField(receiptItems, ReceiptItemType.RATE_DCC_REGULATED, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_RATE_EXPONENT_DCC_REGULATED:
                    elementText = resolveField(receiptItems, ReceiptItemType.RATE_EXPONENT_DCC_REGULATED, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_TIME_STAMP_DATE:
                    elementText = resolveField(receiptItems, ReceiptItemType.TIME_STAMP_DATE, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_TIME_STAMP_TIME:
                    elementText = resolveField(receiptItems, ReceiptItemType.TIME_STAMP_TIME, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_TRM_ID:
                    elementText = resolveField(receiptItems, ReceiptItemType.TRM_ID, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_TRX_REF_NUM:
                    elementText = resolveField(receiptItems, ReceiptItemType.TRX_REF_NUM, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_TRX_SEQ_CNT:
                    elementText = resolveField(receiptItems, ReceiptItemType.TRX_SEQ_CNT, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_POS_ENTRY_MODE:
                    elementText = resolveField(receiptItems, ReceiptItemType.POS_ENTRY_MODE, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_CARD_EXPIRY_DATE:
                    elementText = resolveField(receiptItems, ReceiptItemType.CARD_EXPIRY_DATE, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_CARD_NUMBER_ENC:
                    elementText = resolveField(receiptItems, ReceiptItemType.CARD_NUMBER_ENC, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_ECR_SEQ_CNT:
                    elementText = resolveField(receiptItems, ReceiptItemType.ECR_SEQ_COUNTER, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_NUMBER_OF_INSTALLMENTS:
                    elementText = resolveField(receiptItems, ReceiptItemType.NUMBER_OF_INSTALLMENTS, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_TENDER_NAME:
                    elementText = resolveField(receiptItems, ReceiptItemType.TENDER_NAME, hasValue);
                    hasOutputElement = true;
                    break;

                case FIELD_TENDER_OR_BRAND_NAME:
                    // Tender Name
                    DynamicBoolean hasTenderName = new DynamicBoolean( false );
                    // A separate flag keeps a missing tender name from marking the line as having
                    // a value; only when the tender name is missing or empty does the brand name
                    // decide both the text and hasValue.
                    elementText = resolveField(receiptItems, ReceiptItemType.TENDER_NAME, hasTenderName);

                    if(hasTenderName.value)
                        hasValue.value = true;
                     else
                        // if Tender Name is not existing, try Brand Name
                         elementText = resolveField(receiptItems, ReceiptItemType.BRAND_NAME, hasValue);

                    hasOutputElement = true;
                    break;

                case FIELD_ORIGINAL_TRANS_REF:
                    elementText = resolveField(receiptItems, ReceiptItemType.ORIGINAL_TRANS_REF, hasValue);
                    hasOutputElement = true;
                    break;

                // Unlike the header from formatReceiptText, this puts the header lines into the
                // element's column, joined by newlines so each becomes its own row; the final
                // newline is cut off so no empty row follows.
                case RECEIPT_HEADER:
                    final ConfigData configData = terminal.getConfigData();
                    hasOutputElement = true;
                    if (configData != null){
                        StringBuilder headerBuilder = new StringBuilder();

                        for (String headerLine : configData.getReceiptHeader()) {
                            headerBuilder.append(headerLine).append('\n');
                        }

                        // With config data but no header lines the element is skipped, yet
                        // hasOutputElement is already set, so unless another element supplies a
                        // value the whole line is dropped.
                        if (headerBuilder.length() == 0) continue;

                        elementText = headerBuilder.substring(0, headerBuilder.length() - 1);
                        hasValue.value = true;
                    }
                    break;
            }

            if (elementText == null)
                continue;

            switch (textElement.getAlignment()) {
                case LEFT:
                    leftText += elementText;
                    break;

                case RIGHT:
                    rightText += elementText;
                    break;

                case CENTER:
                    centerText += elementText;
                    break;
            }
        }

        // For example, TEXT "Auth:" plus FIELD_AUTH_CODE with no auth code item resolves to
        // "Auth:" and "NA" but is dropped here, while a line of TEXT elements only always passes
        // this test.
        if (hasOutputElement){
            if(!hasValue.value) return;
        }

        // Conditions are checked after resolution because HAS_VALUES needs the flag the loop
        // computed; NONE, and the suppression conditions whose flag is not set, fall through to
        // output.
        switch(format.condition){
            case ECR_INFO:
                if (printFlags.contains(PrintFlag.SUPPRESS_ECR_INFO)) return;
                break;

            case EFT_INFO:
                if (printFlags.contains(PrintFlag.SUPPRESS_EFT_INFO)) return;
                break;

            case SIGNATURE:
                if (printFlags.contains(PrintFlag.SUPPRESS_SIGNATURE)) return;
                break;

            case HAS_VALUES:
                if (!hasValue.value) return;
                break;

            case INSTALLMENT:
                if (!hasField(receiptItems, ReceiptItemType.NUMBER_OF_INSTALLMENTS)) return;
                break;

            case DCC:
                if (!hasField(receiptItems, ReceiptItemType.AMOUNT_DCC)) return;
                break;
        }

        // Each column is split into rows; String.split drops trailing empty strings, so a text
        // ending in a newline gives no extra row, while an empty column still yields one empty
        // entry.
        List<String> leftTexts = new ArrayList<String>(Arrays.asList(leftText.split("\n")));
        List<String> centerTexts = new ArrayList<String>(Arrays.asList(centerText.split("\n")));
        List<String> rightTexts = new ArrayList<String>(Arrays.asList(rightText.split("\n")));

        // The row count is the tallest column and at least one. For left "A\nB" and right "X" it
        // is 2, giving rows (A, empty, X) and (B, empty, empty) once the shorter columns are
        // filled with empty strings.
        int n = Math.max(Math.max(Math.max(leftTexts.size(), centerTexts.size()), rightTexts.size()), 1);

        while (leftTexts.size() < n) {
            leftTexts.add("");
        }

        while (centerTexts.size() < n) {
            centerTexts.add("");
        }

        while (rightTexts.size() < n) {
            rightTexts.add("");
        }

        // Each row is laid out on its own with the line's padding character, so a short row is
        // padded to the full width independently of its neighbours.
        for (int i = 0; i < n; i++) {
            formatReceiptAddLine(
                    sb,
                    printWidth,
                    leftTexts.get(i),
                    centerTexts.get(i),
                    rightTexts.get(i),
                    format.padding);
        }
    }


    /**
     * Lookup without padding: with zero digits the length check never pads.
     */
    protected String resolveField(List<ReceiptItem> receiptItems, ReceiptItemType receiptItemType, DynamicBoolean hasValue) {
        return resolveField(receiptItems, receiptItemType, hasValue, 0, ' ');
    }

    /**
     * Only the first item of the requested type is used; if its value is null or empty the
     * placeholder is returned even when a later item of that type has a value. hasValue is only
     * ever set to true here, never reset, so it accumulates across a line's fields. Values shorter
     * than digits are left-padded with padChar, longer ones are returned whole.
     */
    protected String resolveField(List<ReceiptItem> receiptItems, ReceiptItemType receiptItemType, DynamicBoolean hasValue, int digits, char padChar) {
        for (ReceiptItem receiptItem : receiptItems) {
            if (receiptItem.getReceiptItemType() == receiptItemType) {
                if (receiptItem.getValue() == null || receiptItem.getValue().isEmpty()) {
                    return emptyValueString;
                }
                else {
                    hasValue.value = true;
                    String value = receiptItem.getValue();

                    if (value.length() < digits){
                        value = new String(new char[digits - value.length()]).replace('\0', padChar) + value;
                    }

                    return value;
                }
            }
        }

        return emptyValueString;
    }

    /**
     * True when any item has the type, whether or not its value is empty; used by the INSTALLMENT
     * and DCC conditions.
     */
    protected boolean hasField(List<ReceiptItem> receiptItems, ReceiptItemType receiptItemType) {

        for (ReceiptItem receiptItem : receiptItems) {
            if (receiptItem.getReceiptItemType() == receiptItemType){
                return true;
            }
        }

        return false;
    }

    /**
     * Lays out one row of up to three columns within printWidth and ends it with a newline. A
     * single padChar separates adjacent non-empty columns, then the leftover width is shared
     * between the gap before and the gap after the center column, the odd character going after,
     * so left text sits at the left edge, right text at the right edge and center text in the
     * middle.
     */
    protected void formatReceiptAddLine(StringBuilder sb, int printWidth, String leftText, String centerText, String rightText, Character padChar) {

        int leftTextLength = leftText.length();
        int centerTextLength = centerText.length();
        int rightTextLength = rightText.length();

        int leftPad = 0;
        int rightPad = 0;

        // Minimum separators: one between left and center, one between center and right, and one
        // between left and right when there is no center.
        if (leftTextLength > 0 && centerTextLength > 0) {
            leftPad++;
        }

        if (centerTextLength > 0 && rightTextLength > 0) {
            rightPad++;
        }

        if (leftTextLength > 0 && centerTextLength == 0 && rightTextLength > 0) {
            leftPad++;
        }

        // Worked example: width 20, left "Total", right "12.50": leftPad 1, n = 20 - 5 - 5 - 1 =
        // 9, leftPad becomes 1 + 4 = 5 and rightPad 5, and these ten padding characters in a row
        // put "12.50" flush with the right edge.
        int n = printWidth - leftTextLength - centerTextLength - rightTextLength - leftPad - rightPad;

        // Center only, width 10, "ABC": n is 7, three padding characters before and four after.
        // When n is zero or negative the separators stay at their minimum; the branches below wrap
        // left-only, center-only and left-and-right rows, while rows with center text beside other
        // text are written unwrapped.
        if (n > 0) {
            int leftPadAdd = n / 2;
            leftPad += leftPadAdd;
            rightPad += n - leftPadAdd;
        }

        // Left-only text that fits falls through to the common output and is followed by padding
        // up to the full width.
        if (centerTextLength == 0) {
            if (rightTextLength == 0) {
                // left

                if (leftTextLength > printWidth) {
                    // Overlong left text is cut into full-width pieces; the final piece is written
                    // without trailing padding.
                    while (leftText.length() > printWidth){
                        sb.append(leftText.substring(0, printWidth));
                        sb.append('\n');
                        leftText = leftText.substring(printWidth);
                    }

                    sb.append(leftText);
                    sb.append('\n');
                    return;
                }
            }
            else {
                // left + right

                if (leftTextLength + leftPad + rightPad + rightTextLength > printWidth) {

                    // This branch is reached only when n was not positive, so leftPad is the
                    // single separator and rightPad is zero; lr is the column where the right text
                    // starts, and with no left text it is 0, so right text alone simply wraps at
                    // the full width.
                    int lr = leftTextLength + leftPad + rightPad;

                    // A left text that leaves no room for the right text gets a line of its own,
                    // and the right text follows on the next line.
                    if (lr >= printWidth) {
                        // Each part is laid out again by this method: the left text wraps on its
                        // own if needed, and the right text goes to the right edge of the next
                        // row.
                        formatReceiptAddLine(sb, printWidth, leftText, "", "", padChar);
                        formatReceiptAddLine(sb, printWidth, "", "", rightText, padChar);
                        return;
                    }

                    sb.append(leftText);
                    if (leftPad + rightPad > 0) {
                        sb.append(new String(new char[leftPad + rightPad]).replace('\0', padChar));
                    }
                    // The first row fills the rest of the line with the start of the right text;
                    // for width 20, left "Card" and a 30-character right text, lr is 5, 15
                    // characters go here and the other 15 go on a second row indented by five
                    // padding characters.
                    sb.append(rightText.substring(0, printWidth - lr));

                    String rt = rightText.substring(printWidth - lr);

                    sb.append('\n');
                    // Continuation rows are indented by lr padding characters so the wrapped right
                    // text stays in the column where it began.
                    while (rt.length() > printWidth - lr) {
                        if (lr > 0) {
                            sb.append(new String(new char[lr]).replace('\0', padChar));
                        }

                        sb.append(rt.substring(0, printWidth - lr));
                        rt = rt.substring(printWidth - lr);
                        sb.append('\n');
                    }

                    if (lr > 0) {
                        sb.append(new String(new char[lr]).replace('\0', padChar));
                    }

                    sb.append(rt);
                    sb.append('\n');

                    return;
                }
            }
        }
        else if (leftTextLength == 0 && rightTextLength == 0){
            // Overlong center text is cut into full-width pieces before the rest is centered.
            if (centerTextLength > printWidth) {
                while (centerText.length() > printWidth) {
                    sb.append(centerText.substring(0, printWidth));
                    sb.append('\n');

                    centerText = centerText.substring(printWidth);
                }

                // Only the last piece is centered, with the odd leftover character placed after
                // it.
                int padL = (printWidth - centerText.length()) / 2;
                if (padL > 0){
                    sb.append(new String(new char[padL]).replace('\0', padChar));
                }

                sb.append(centerText);

                int padR = printWidth - centerText.length() - padL;
                if (padR > 0){
                    sb.append(new String(new char[padR]).replace('\0', padChar));
                }

                sb.append('\n');
                return;
            }
        }

        // Common case: left, gap, center, gap, right; when the texts do not fit, the gaps stay at
        // their minimum and the row may run past printWidth.
        sb.append(leftText);
        if (leftPad > 0) {
            sb.append(new String(new char[leftPad]).replace('\0', padChar));
        }

        sb.append(centerText);
        if (rightPad > 0) {
            sb.append(new String(new char[rightPad]).replace('\0', padChar));
        }

        sb.append(rightText);
        sb.append('\n');
    }
}
