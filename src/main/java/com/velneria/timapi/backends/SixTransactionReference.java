/*
 * Converts a transaction reference to and from its fixed-width text: a 15-digit prefix holding
 * source, acquirer id and reference type, then the reference text. The text constructor checks the
 * prefix and maps the two coded fields to enum constants by looking up their value fields.
 * toString pads each number back to its width, so text that parses is written back the same.
 */
package com.velneria.timapi.backends;

/**
 * Reference of a transaction, written as text: two digits source, eleven digits acquirer id, two
 * digits reference type, then the reference itself. Example: "01" + "00000000123" + "01" + "4567".
 */
public class SixTransactionReference {

    /** Where the transaction was made. */
    public enum SourceID {
        SOURCE_EP2(1),
        SOURCE_SAFERPAY(2);

        public final int value;

        SourceID(int value) {
            this.value = value;
        }
    }

    /** What the reference holds. */
    public enum ReferenceType {
        REFTYPE_REF_NUM(1),
        REFTYPE_TID_SEQ_CNT(2),
        REFTYPE_TRANSACTION_ID(3),
        REFTYPE_CAPTURE_ID(4);

        public final int value;

        ReferenceType(int value) {
            this.value = value;
        }
    }

    private final SourceID sourceId;
    private final int acquirerId;
    private final ReferenceType referenceType;
    private final String reference;

    public SixTransactionReference(SourceID sourceId, int acquirerId, ReferenceType referenceType, String reference) {
        this.sourceId = sourceId;
        this.acquirerId = acquirerId;
        this.referenceType = referenceType;
        this.reference = reference;
    }

    /**
     * Reads a reference from its text.
     *
     * @throws IllegalArgumentException if the text is not a reference.
     */
    public SixTransactionReference(String text) {
        // The 15-digit check means each parseInt below sees only digits. Text of exactly 15 digits
        // gives an empty reference.
        if (text == null || text.length() < 15 || !text.substring(0, 15).matches("[0-9]{15}")) {
            throw new IllegalArgumentException("Not a SIX transaction reference: " + text);
        }
        // Example "01000000001230" + "14567" is split as "01" → SOURCE_EP2, "00000000123" → 123,
        // "01" → REFTYPE_REF_NUM, and "4567" as the reference.
        this.sourceId = source(Integer.parseInt(text.substring(0, 2)));
        this.acquirerId = Integer.parseInt(text.substring(2, 13));
        this.referenceType = type(Integer.parseInt(text.substring(13, 15)));
        this.reference = text.substring(15);
    }

    /**
     * Compares the code with each constant's value. An unknown code such as 7 throws
     * IllegalArgumentException, the same type as malformed text.
     */
    private static SourceID source(int value) {
        for (SourceID s : SourceID.values()) {
            if (s.value == value) {
                return s;
            }
        }
        throw new IllegalArgumentException("Unknown source: " + value);
    }

    private static ReferenceType type(int value) {
        for (ReferenceType t : ReferenceType.values()) {
            if (t.value == value) {
                return t;
            }
        }
        throw new IllegalArgumentException("Unknown reference type: " + value);
    }

    public SourceID getSourceId() {
        return sourceId;
    }

    public int getAcquirerId() {
        return acquirerId;
    }

    public ReferenceType getReferenceType() {
        return referenceType;
    }

    public String getReference() {
        return reference;
    }

    @Override
    public String toString() {
        // Zero-pads each number to its field width, e.g. source 1, acquirer 123 and type 1 give
        // "01" + "00000000123" + "01".
        return String.format("%02d%011d%02d%s", sourceId.value, acquirerId, referenceType.value, reference);
    }
}
