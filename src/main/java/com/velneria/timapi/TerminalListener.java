/*
 * Declares the callbacks an implementation supplies to hear about terminal activity. Most methods
 * pair a TimEvent with the result of one operation, such as a TransactionResponse or PrintData,
 * while the rest take the Terminal plus an optional detail such as a TimException or Reason. It
 * holds no state, and since it has no default methods, an implementer must write a body for every
 * callback.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.Reason;
import com.velneria.timapi.constants.UpdateStatus;

import java.util.List;

public interface TerminalListener {
    /**
     * Operations with nothing to report beyond their outcome, like this one, receive only the
     * TimEvent.
     */
    void connectCompleted(TimEvent event);
    void activateCompleted(TimEvent event, ActivateResponse activateResponse);
    void applicationInformationCompleted(TimEvent event);
    void balanceCompleted(TimEvent event, BalanceResponse balanceResponse);
    void changeSettingsCompleted(TimEvent event);
    /**
     * Commit, DCC rates, reconfig and rollback all hand back PrintData, so one handler for that
     * type can serve these four callbacks.
     */
    void commitCompleted(TimEvent event, PrintData printData);
    void counterRequestCompleted(TimEvent event, Counters counters);
    void deactivateCompleted(TimEvent event, DeactivateResponse deactivateResponse);
    void dccRatesCompleted(TimEvent event, PrintData printData);
    void hardwareInformationCompleted(TimEvent event, HardwareInformationResponse hardwareInformationResponse);
    /**
     * Plain init delivers CardData directly, whereas the dialog variant below wraps its result in
     * an InitTransactionResponse.
     */
    void initTransactionCompleted(TimEvent event, CardData cardData);
    void initTransactionWithDialogCompleted(TimEvent event, InitTransactionResponse initTransactionResponse);
    void loginCompleted(TimEvent event);
    void logoutCompleted(TimEvent event);
    void rebootCompleted(TimEvent event);
    void reconciliationCompleted(TimEvent event, ReconciliationResponse reconciliationResponse);
    void receiptRequestCompleted(TimEvent event, ReceiptRequestResponse receiptRequestResponse);
    void reconfigCompleted(TimEvent event, PrintData printData);
    void rollbackCompleted(TimEvent event, PrintData printData);
    void softwareUpdateCompleted(TimEvent event, UpdateStatus updateStatus);
    void systemInformationCompleted(TimEvent event, SystemInformationResponse systemInformationResponse);
    void transactionCompleted(TimEvent event, TransactionResponse transactionResponse);

    void clientIdentificationCompleted(TimEvent event, ClientIdentificationResponse clientIdentificationResponse);

    void terminalStatusChanged(Terminal terminal);
    /**
     * disconnected and errorNotification both deliver a Terminal and a TimException; only the
     * callback name separates the two cases.
     */
    void disconnected(Terminal terminal, TimException exception);

    void closeReaderCompleted(TimEvent event);
    void openReaderCompleted(TimEvent event);
    void ejectCardCompleted(TimEvent event);
    void openMaintenanceWindowCompleted(TimEvent event);
    void closeMaintenanceWindowCompleted(TimEvent event);
    void activateServiceMenuCompleted(TimEvent event);
    void openDialogModeCompleted(TimEvent event);
    void closeDialogModeCompleted(TimEvent event);
    void showSignatureCaptureCompleted(TimEvent event, ShowSignatureCaptureResponse showSignatureCaptureResponse);
    void showDialogCompleted(TimEvent event, ShowDialogResponse showDialogResponse);
    void sendCardCommandCompleted(TimEvent event, List<CommandResponse> commandResponse);
    void printOnTerminal(TimEvent event);
    void balanceInquiryCompleted(TimEvent event, BalanceInquiryResponse balanceInquiryResponse);

    /**
     * deferredAuth delivers a TransactionResponse, the same type as transactionCompleted, but tied
     * to the Terminal rather than a TimEvent.
     */
    void deferredAuth(Terminal terminal, TransactionResponse trmTransactionDefAuth);
    void keyPressed(Terminal terminal, Reason reason);
    void screenshot(Terminal terminal, ScreenshotInformation screenshot);
    void errorNotification(Terminal terminal, TimException exception);
    void licenseChanged(Terminal terminal);

    /* checkout related callbacks: start */
    void vasInfo(Terminal terminal, VasCheckoutInformation vasCheckoutInformation);
    void loyaltyDataCompleted(TimEvent event, CardData cardData);
    void startCheckoutCompleted(TimEvent event);
    /**
     * VasCheckoutInformation is also the type vasInfo receives, so one handler for it can serve
     * both callbacks.
     */
    void finishCheckoutCompleted(TimEvent event, VasCheckoutInformation vasCheckoutInformation);
    /* checkout related callbacks: end */

    /* LoyaltyHub related callbacks: start */
    void provideLoyaltyBasketCompleted(TimEvent event, List<LoyaltyItem> loyaltyItemList);
    /* LoyaltyHub related callbacks: end */

    void provideVasResultCompleted(TimEvent event, VasResult vasResult);
    /**
     * The alias arrives as a bare String, not wrapped in a response object.
     */
    void requestAliasCompleted(TimEvent event, String alias);
    void deviceMaintenanceCompleted(TimEvent event);
}
