package com.velneria.timapi;

/**
 * Class for holding an identification transaction response.
 */
public class ClientIdentificationResponse {

    /**
     * All three fields are set once in the constructor, and the objects are held by reference.
     */
    private final Amount amountSaldo;
    private final TransactionInformation transactionInformation;
    private final CardData cardData;

    /**
     * The only constructor for ClientIdentificationResponse.
     *
     * @param amountSaldo
     * @param transactionInformation
     * @param cardData
     */
    public ClientIdentificationResponse(Amount amountSaldo,
                                 TransactionInformation transactionInformation,
                                 CardData cardData) {
        // Arguments are stored as given without checks; a null saldo is how a response without a
        // requested saldo is represented.
        this.amountSaldo = amountSaldo;
        this.transactionInformation = transactionInformation;
        this.cardData = cardData;
    }

    /**
     * @return Saldo amount if requested, <code>null</code> if not
     */
    public Amount getAmountSaldo() {
        return amountSaldo;
    }

    /**
     * @return independent transaction information
     */
    public TransactionInformation getTransactionInformation() {
        return transactionInformation;
    }

    /**
     * @return card data and application selection data.
     */
    public CardData getCardData() {
        return cardData;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Absent fields print as "null", so the output always lists all three names.
        builder.append(getClass().getCanonicalName());
        builder.append("(");
        builder.append("amountSaldo=").append(amountSaldo);
        builder.append(" transactionInformation=").append(transactionInformation);
        builder.append(" cardData=").append(cardData);
        builder.append(")");
        return builder.toString();
    }
}
