/*
 * Checks the SIXml message classes in both directions through XmlNode. A Request_Purchase built
 * with setters is written with toXmlNode, printed and parsed back, while a Response_Balance is
 * built from parsed XML and read through its getters. The tests cover nested elements and lists,
 * attributes against text content, absent and empty values, and TimeDate parsing and formatting
 * with a pattern.
 */
package com.velneria.timapi.protocol;

import com.velneria.timapi.protocol.sixml.Amount;
import com.velneria.timapi.protocol.sixml.Counter;
import com.velneria.timapi.protocol.sixml.EcrData;
import com.velneria.timapi.protocol.sixml.EcrInfo;
import com.velneria.timapi.protocol.sixml.PrintData;
import com.velneria.timapi.protocol.sixml.Request_Purchase;
import com.velneria.timapi.protocol.sixml.Response_Balance;
import com.velneria.timapi.protocol.sixml.Total;
import com.velneria.timapi.protocol.sixml.TrxDetail;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SixmlMessageTest {

    @Test
    void requestIsWrittenWithItsNestedElements() throws Exception {
        Request_Purchase request = new Request_Purchase();
        request.setSequenceNumber(7);
        Amount amount = new Amount();
        amount.setValue(1250L);
        amount.setCurrency("CHF");
        amount.setExponent(2L);
        request.setAmount(amount);
        EcrData ecrData = new EcrData();
        EcrInfo ecrInfo = new EcrInfo();
        // The ampersand must be escaped on writing and unescaped on parsing; the assertion on
        // EcrInfoName checks the round trip.
        ecrInfo.setEcrInfoName("Till & Co");
        ecrData.getEcrInfo().add(ecrInfo);
        request.setEcrData(ecrData);

        // Printing and parsing again checks that the written text is well-formed XML, not just a
        // node tree.
        String text = request.toXmlNode().toString();
        XmlNode node = XmlNode.parse(text);

        // The element name and the FunctionGroup and Function attributes come from the request
        // class; the test never sets them.
        assertEquals("sixml:Request", node.getName());
        assertEquals("FinTransaction", node.getAttribute("FunctionGroup"));
        assertEquals("Purchase", node.getAttribute("Function"));
        // The attribute map must agree with getAttribute.
        assertEquals("7", node.getAttributes().get("SequenceNumber"));
        XmlNode amountNode = node.getChild("sixml:Amount");
        // The amount's value is written as text content, while Currency and Exponent become
        // attributes.
        assertEquals("1250", amountNode.getTextContent());
        assertEquals("CHF", amountNode.getAttribute("Currency"));
        assertEquals("2", amountNode.getAttribute("Exponent"));
        assertEquals("Till & Co", node.getChild("sixml:EcrData").getChild("sixml:EcrInfo").getAttribute("EcrInfoName"));
        // An optional element that was never set is not written, so getChild returns null.
        assertNull(node.getChild("sixml:AmountTip"));
    }

    @Test
    void responseIsReadWithItsNestedElements() throws Exception {
        Response_Balance response = new Response_Balance(XmlNode.parse(
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<sixml:Response xmlns:sixml=\"http://www.six-payment-services.com/\" FunctionGroup=\"Admin\" Function=\"Balance\">"
                + "<sixml:PrintData>"
                + "<sixml:Receipt Recipient=\"Merchant\">merchant copy</sixml:Receipt>"
                + "<sixml:Receipt Recipient=\"Cardholder\">cardholder copy</sixml:Receipt>"
                + "<sixml:ReceiptItems ReceiptType=\"Balance\"><sixml:ReceiptItem ReceiptItemType=\"TrmId\" Recipient=\"Both\">12345678</sixml:ReceiptItem></sixml:ReceiptItems>"
                + "</sixml:PrintData>"
                + "<sixml:Counters CounterType=\"Balance\" ActSeqCounter=\"3\">"
                + "<sixml:Counter BrandName=\"VISA\" AcqId=\"5\" Count=\"2\" CountDcc=\"0\" CountForeign=\"1\">"
                + "<sixml:Total Currency=\"CHF\" Exponent=\"2\" Count=\"2\" AmountSum=\"3000\">"
                + "<sixml:TrxDetail TransactionType=\"Purchase\" DccFlag=\"0\" Count=\"2\" AmountSum=\"3000\" AmountSumTip=\"500\"/>"
                + "</sixml:Total></sixml:Counter></sixml:Counters>"
                + "</sixml:Response>"));

        // FunctionGroup is read from the root element's attribute.
        assertEquals("Admin", response.getFunctionGroup());
        PrintData printData = response.getPrintData();
        // Repeated elements become a list in document order.
        assertEquals(2, printData.getReceipt().size());
        assertEquals("Merchant", printData.getReceipt().get(0).getRecipient());
        assertEquals("cardholder copy", printData.getReceipt().get(1).getValue());
        assertEquals("Balance", printData.getReceiptItems().get(0).getReceiptType());
        assertEquals("12345678", printData.getReceiptItems().get(0).getReceiptItem().get(0).getValue());

        assertEquals("Balance", response.getCounters().getCounterType());
        // Numeric attributes are read as Long values.
        assertEquals(3L, response.getCounters().getActSeqCounter());
        Counter counter = response.getCounters().getCounter().get(0);
        assertEquals("VISA", counter.getBrandName());
        assertEquals(1L, counter.getCountForeign());
        Total total = counter.getTotal().get(0);
        assertEquals("CHF", total.getCurrency());
        assertEquals(3000L, total.getAmountSum());
        TrxDetail detail = total.getTrxDetail().get(0);
        // A DccFlag of "0" is read as false.
        assertFalse(detail.getDccFlag());
        assertEquals(500L, detail.getAmountSumTip());
    }

    @Test
    void absentElementStaysNullAndEmptyNumberReadsAsZero() throws Exception {
        Response_Balance response = new Response_Balance(XmlNode.parse(
                "<sixml:Response xmlns:sixml=\"http://www.six-payment-services.com/\" FunctionGroup=\"Admin\" Function=\"Balance\">"
                + "<sixml:Counters><sixml:Counter BrandName=\"VISA\" AcqId=\"\"><sixml:Total Currency=\"CHF\"/></sixml:Counter></sixml:Counters>"
                + "</sixml:Response>"));

        assertNull(response.getPrintData());
        // An absent attribute reads as null, not 0.
        assertNull(response.getCounters().getActSeqCounter());
        Counter counter = response.getCounters().getCounter().get(0);
        // An empty attribute value, as in AcqId, reads as 0.
        assertEquals(0L, counter.getAcqId());
        assertNull(counter.getCount());
        assertNull(counter.getTotal().get(0).getAmountSumTip());
        // A repeated element that is absent gives an empty list, not null.
        assertTrue(counter.getTotal().get(0).getTrxDetail().isEmpty());

        // The empty attribute is written back as "0"; the absent ones are not written.
        XmlNode written = counter.toXmlNode();
        assertEquals("0", written.getAttribute("AcqId"));
        assertFalse(written.hasAttribute("Count"));
    }

    @Test
    void timeDateIsReadAndWrittenWithItsPattern() {
        // In the pattern, 'T' is a quoted literal and Z an offset like +0100. The hour 15 is read
        // as written, not converted, and January is month 1.
        TimeDate timeStamp = new TimeDate("yyyyMMdd'T'HHmmssZ", "20240131T154500+0100");
        assertEquals(2024, timeStamp.getYear());
        assertEquals(1, timeStamp.getMonth());
        assertEquals(15, timeStamp.getHour());
        // Formatting with the same pattern gives back the input exactly, offset included.
        assertEquals("20240131T154500+0100", timeStamp.format("yyyyMMdd'T'HHmmssZ"));
        // A pattern with only month and two-digit year also comes back unchanged.
        assertEquals("0927", new TimeDate("MMyy", "0927").format("MMyy"));
    }
}
