package com.velneria.timapi.backends;

import com.velneria.timapi.backends.SixTransactionReference.ReferenceType;
import com.velneria.timapi.backends.SixTransactionReference.SourceID;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class SixTransactionReferenceTest {

    @Test
    void writesAndReadsItsText() {
        String text = new SixTransactionReference(SourceID.SOURCE_EP2, 123, ReferenceType.REFTYPE_REF_NUM, "4567").toString();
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
        assertThrows(IllegalArgumentException.class, () -> new SixTransactionReference("12AB"));
        assertThrows(IllegalArgumentException.class, () -> new SixTransactionReference("990000000000001x"));
    }
}
