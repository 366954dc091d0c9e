/*
 * Declares the calls that a SIXml state answers: entry and exit hooks, requests from the ECR,
 * events from the connection and timers, and action APIs. The states shown hold their context and
 * answer each call by running context actions. Where a call ends the state, they pass a new state
 * object to the context's setState. In the activating states, most requests are refused with a
 * request-in-progress error, while cancel, disconnect and the response and timeout events move the
 * machine on. Every method may throw.
 */
package com.velneria.timapi.statemachine.sixml;

public interface AbstractState {

    /**
     * Implementations may call setState from inside this hook, as the activating states do on a
     * pending cancel, so the entered state can be replaced before any other call reaches it.
     */
    public abstract void enterState() throws Exception;

    public abstract void exitState() throws Exception;

    // REQUESTS
    public abstract void activate() throws Exception;

    public abstract void applicationInformation() throws Exception;

    public abstract void balance() throws Exception;

    /**
     * The activating states never refuse a cancel: it is forwarded to the device, and with a
     * pending event it is also remembered so that a later idle report can end the activation.
     */
    public abstract void cancel() throws Exception;

    public abstract void changeSettings() throws Exception;

    public abstract void commit() throws Exception;

    public abstract void connect() throws Exception;

    public abstract void counterRequest() throws Exception;

    public abstract void deactivate() throws Exception;

    /**
     * The activating states answer the ECR before closing the link, then clear the pending event
     * and cancel so that no retry fires after the move to Disconnected.
     */
    public abstract void disconnect() throws Exception;

    public abstract void dccRates() throws Exception;

    public abstract void hardwareInformation() throws Exception;

    public abstract void initTransaction() throws Exception;

    public abstract void initTransactionWithDialog() throws Exception;

    public abstract void clientIdentification() throws Exception;

    public abstract void login() throws Exception;

    public abstract void logout() throws Exception;

    public abstract void reboot() throws Exception;

    public abstract void reconciliation() throws Exception;

    public abstract void receiptRequest() throws Exception;

    public abstract void reconfig() throws Exception;

    public abstract void rollback() throws Exception;

    public abstract void softwareUpdate() throws Exception;

    public abstract void systemInformation() throws Exception;

    public abstract void transaction() throws Exception;

    // EVENTS
    public abstract void connected() throws Exception;

    public abstract void connectFailed() throws Exception;

    public abstract void disconnected() throws Exception;

    /**
     * In the activating states this is processed as the activate response, followed by a move to
     * Open.
     */
    public abstract void responseRequest() throws Exception;

    public abstract void responseError() throws Exception;

    public abstract void responseInvalid() throws Exception;

    /**
     * While an event is pending, the activating states leave a busy answer unanswered so
     * trxStateBecameIdle can resend; without one it is answered as an error.
     */
    public abstract void responseBusy() throws Exception;

    public abstract void notificationStatusChanged() throws Exception;

    public abstract void notificationVasInfo() throws Exception;

    public abstract void notificationKeepAlive() throws Exception;

    public abstract void notificationDeferredAuth() throws Exception;

    public abstract void notificationScreenshot() throws Exception;

    public abstract void notificationError() throws Exception;

    public abstract void notificationKeyPressed() throws Exception;

    public abstract void timeout() throws Exception;

    /**
     * The activating states reach Disconnected even when a step throws, because their catch also
     * sets that state.
     */
    public abstract void keepAliveTimeout() throws Exception;

    public abstract void keepAliveTimer() throws Exception;

    /**
     * A pending cancel outranks a pending event: a fresh instance of the same state is set, and
     * its enterState reports the cancellation.
     */
    public abstract void trxStateBecameIdle() throws Exception;

    /*
    *  ActionApis
    */

    public abstract void closeReader() throws Exception;

    /**
     * The activating states reject the action calls they override with a request-in-progress
     * error.
     */
    public abstract void openReader() throws Exception;

    public abstract void ejectCard() throws Exception;

    public abstract void openMaintenanceWindow() throws Exception;

    public abstract void closeMaintenanceWindow() throws Exception;

    public abstract void holdCommit() throws Exception;

    public abstract void activateServiceMenu() throws Exception;

    public abstract void amtAdjustment() throws Exception;

    public abstract void changeLanguage() throws Exception;

    public abstract void balanceInquiry() throws Exception;

    public abstract void openDialogMode() throws Exception;

    public abstract void closeDialogMode() throws Exception;

    public abstract void showSignatureCapture() throws Exception;

    public abstract void showDialog() throws Exception;

    public abstract void sendCardCommand() throws Exception;

    public abstract void printOnTerminal() throws Exception;

    public abstract void loyaltyData() throws Exception;

    public abstract void startCheckout() throws Exception;

    public abstract void finishCheckout() throws Exception;

    public abstract void provideLoyaltyBasket() throws Exception;

    public abstract void provideVasResult() throws Exception;

    public abstract void deviceMaintenance() throws Exception;

    public abstract void screenshot() throws Exception;

}
