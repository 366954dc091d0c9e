/*
 * Checks that a SixTransactionReference joins its source, acquirer id, reference type and
 * reference into one text and parses that text back into equal parts. It also checks that the
 * parsing constructor throws IllegalArgumentException on text it cannot read. Finally it checks
 * that converting SIXml TransactionInformation builds the reference from TransRef when AcqTransRef
 * is not in the reference layout.
 */
package com.velneria.timapi.backends;

import com.velneria.timapi.backends.SixTransactionReference.ReferenceType;
import com.velneria.timapi.backends.SixTransactionReference.SourceID;
import com.velneria.timapi.protocol.XmlNode;
import com.velneria.timapi.protocol.sixml.TransactionInformation;
import com.velneria.timapi.statemachine.sixml.ConvertSIXml2TimApi;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class SixTransactionReferenceTest {

    @Test
    void writesAndReadsItsText() {
        String text = new SixTransactionReference(SourceID.SOURCE_EP2, 123, ReferenceType.REFTYPE_REF_NUM, "4567").toString();
        // The expected text holds the acquirer id 123 padded with zeros and ends with the
        // reference 4567, and the parse below must give back every part and the same text.
        assertEquals("0100000000123014567", text);

        SixTransactionReference ref = new SixTransactionReference(text);
        assertEquals(SourceID.SOURCE_EP2, ref.getSourceId());
        assertEquals(123, ref.getAcquirerId());
        assertEquals(ReferenceType.REFTYPE_REF_NUM, ref.getReferenceType());
        assertEquals("4567", ref.getReference());
        assertEquals(text, ref.toString());
    }

    @Test
    void refusesOtherText() {
        // Both texts, one short with letters and one ending in a letter, must raise
        // IllegalArgumentException from the constructor instead of giving a partly filled
        // reference.
        assertThrows(IllegalArgumentException.class, () -> new SixTransactionReference("12AB"));
        assertThrows(IllegalArgumentException.class, () -> new SixTransactionReference("990000000000001x"));
    }

    @Test
    void acquirerReferenceInAnotherLayoutLeavesTheReferenceToTransRef() throws Exception {
        TransactionInformation in = new TransactionInformation(XmlNode.parse("<sixml:TransactionInformation"
                + " xmlns:sixml=\"http://www.six-payment-services.com/\" TransRef=\"4567\" AcqTransRef=\"ACQ-2024-000123\"/>"));
        // AcqTransRef cannot be read as a reference, so the expected value is built from TransRef
        // with acquirer id 0. Comparing the toString texts checks all four parts at once.
        assertEquals(new SixTransactionReference(SourceID.SOURCE_EP2, 0, ReferenceType.REFTYPE_REF_NUM, "4567").toString(),
                ConvertSIXml2TimApi.convertTransactionInformation("21000042", in, true, null).getSixTrxRefNum());
    }
}
