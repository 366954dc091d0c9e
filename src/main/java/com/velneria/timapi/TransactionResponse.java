/*
 * Immutable result of a transaction: its type, several amounts, transaction information, a DCC
 * disclaimer, card data, print data, additional info and a basket. Each value is stored as given
 * and returned unchanged, and nothing rejects null.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.TransactionType;
import java.util.Map;

/** Result of a transaction. */
public class TransactionResponse {
    private final TransactionType transactionType;
    private final Amount amount;
    private final Amount amountOther;
    private final Amount amountDue;
    /**
     * Declared as AmountDcc rather than Amount, so the compiler keeps it from being mixed up with
     * the plain amounts.
     */
    private final AmountDcc amountDcc;
    private final Amount amountSaldo;
    private final TransactionInformation transactionInformation;
    private final String dccDisclaimer;
    private final CardData cardData;
    private final PrintData printData;
    private final Amount amountTip;
    /**
     * Keyed by Long. The caller's map is kept rather than copied, so later changes by its creator
     * show through here.
     */
    private final Map<Long, String> additionalInfo;
    private final Basket basket;
    private final Amount loyaltyCashbackAmount;

    /**
     * Fourteen arguments, six of them plain Amount, at positions 2, 3, 4, 6, 11 and 14. These are
     * told apart only by position, so swapping two of them compiles and silently exchanges the
     * amounts.
     */
    public TransactionResponse(TransactionType transactionType, Amount amount, Amount amountOther, Amount amountDue, AmountDcc amountDcc, Amount amountSaldo, TransactionInformation transactionInformation, String dccDisclaimer, CardData cardData, PrintData printData, Amount amountTip, Map<Long, String> additionalInfo, Basket basket, Amount loyaltyCashbackAmount) {
        this.transactionType = transactionType;
        this.amount = amount;
        this.amountOther = amountOther;
        this.amountDue = amountDue;
        this.amountDcc = amountDcc;
        this.amountSaldo = amountSaldo;
        this.transactionInformation = transactionInformation;
        this.dccDisclaimer = dccDisclaimer;
        this.cardData = cardData;
        this.printData = printData;
        this.amountTip = amountTip;
        this.additionalInfo = additionalInfo;
        this.basket = basket;
        this.loyaltyCashbackAmount = loyaltyCashbackAmount;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public Amount getAmount() {
        return amount;
    }

    public Amount getAmountOther() {
        return amountOther;
    }

    public Amount getAmountDue() {
        return amountDue;
    }

    public AmountDcc getAmountDcc() {
        return amountDcc;
    }

    public Amount getAmountSaldo() {
        return amountSaldo;
    }

    public TransactionInformation getTransactionInformation() {
        return transactionInformation;
    }

    public String getDccDisclaimer() {
        return dccDisclaimer;
    }

    public CardData getCardData() {
        return cardData;
    }

    public PrintData getPrintData() {
        return printData;
    }

    public Amount getAmountTip() {
        return amountTip;
    }

    public Map<Long, String> getAdditionalInfo() {
        return additionalInfo;
    }

    public Basket getBasket() {
        return basket;
    }

    public Amount getLoyaltyCashbackAmount() {
        return loyaltyCashbackAmount;
    }
}
