/*
 * Immutable snapshot of the terminal as reported: display lines, the connection, management, card
 * reader, transaction and sleep-mode statuses, the receipt and software-update flags, card data
 * and the final amount. The constructor stores each argument as given and each getter returns it
 * unchanged. Nothing rejects null, and the display list is shared with whoever built the object
 * rather than copied.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.CardReaderStatus;
import com.velneria.timapi.constants.ConnectionStatus;
import com.velneria.timapi.constants.ManagementStatus;
import com.velneria.timapi.constants.SleepModeStatus;
import com.velneria.timapi.constants.TransactionStatus;
import java.util.List;

/** Status of the terminal. */
public class TerminalStatus {
    /**
     * This is the caller's list, not a copy, so changes its creator makes later are visible
     * through getDisplayContent.
     */
    private final List<String> displayContent;
    private final ConnectionStatus connectionStatus;
    private final ManagementStatus managementStatus;
    private final CardReaderStatus cardReaderStatus;
    private final TransactionStatus transactionStatus;
    private final SleepModeStatus sleepModeStatus;
    private final boolean receiptInformation;
    private final CardData cardData;
    private final boolean swUpdateAvailable;
    private final AmountFinal finalAmount;

    /**
     * Arguments must follow the field order exactly. The two booleans at positions 7 and 9 share a
     * type, so swapping them still compiles and silently exchanges the receipt and software-update
     * flags.
     */
    public TerminalStatus(List<String> displayContent, ConnectionStatus connectionStatus, ManagementStatus managementStatus, CardReaderStatus cardReaderStatus, TransactionStatus transactionStatus, SleepModeStatus sleepModeStatus, boolean receiptInformation, CardData cardData, boolean swUpdateAvailable, AmountFinal finalAmount) {
        this.displayContent = displayContent;
        this.connectionStatus = connectionStatus;
        this.managementStatus = managementStatus;
        this.cardReaderStatus = cardReaderStatus;
        this.transactionStatus = transactionStatus;
        this.sleepModeStatus = sleepModeStatus;
        this.receiptInformation = receiptInformation;
        this.cardData = cardData;
        this.swUpdateAvailable = swUpdateAvailable;
        this.finalAmount = finalAmount;
    }

    public List<String> getDisplayContent() {
        return displayContent;
    }

    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public ManagementStatus getManagementStatus() {
        return managementStatus;
    }

    public CardReaderStatus getCardReaderStatus() {
        return cardReaderStatus;
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }

    public SleepModeStatus getSleepModeStatus() {
        return sleepModeStatus;
    }

    /**
     * The boolean getters use the get prefix rather than is.
     */
    public boolean getReceiptInformation() {
        return receiptInformation;
    }

    public CardData getCardData() {
        return cardData;
    }

    public boolean getSwUpdateAvailable() {
        return swUpdateAvailable;
    }

    public AmountFinal getFinalAmount() {
        return finalAmount;
    }
}
