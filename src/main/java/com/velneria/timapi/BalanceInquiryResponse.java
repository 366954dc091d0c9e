/*
 * Groups what a balance inquiry returns: the balance amount, print data, card data, a disclaimer
 * text and transaction information. Each of the five values is final, is set once by the
 * constructor in that order and is returned unchanged by its getter. Nothing is validated, so any
 * of them may be null.
 */
package com.velneria.timapi;

/** Result of a balance inquiry. */
public class BalanceInquiryResponse {
    private final Amount amountSaldo;
    private final PrintData printData;
    private final CardData cardData;
    private final String disclaimer;
    private final TransactionInformation transactionInformation;

    public BalanceInquiryResponse(Amount amountSaldo, PrintData printData, CardData cardData, String disclaimer, TransactionInformation transactionInformation) {
        this.amountSaldo = amountSaldo;
        this.printData = printData;
        this.cardData = cardData;
        this.disclaimer = disclaimer;
        this.transactionInformation = transactionInformation;
    }

    public Amount getAmountSaldo() {
        return amountSaldo;
    }

    public PrintData getPrintData() {
        return printData;
    }

    public CardData getCardData() {
        return cardData;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public TransactionInformation getTransactionInformation() {
        return transactionInformation;
    }
}
