/*
 * Drives the requests allowed while logged in with a closed shift, using one pending slot held by
 * the context. request() and the request methods set a pending flag, sendPending() turns the first
 * matching flag into one outgoing message plus a timeout, and responseRequest() hands the answer
 * to processPending(), which then clears the flags. resume() runs on every entry and picks up work
 * the previous state left, so states that hand over here may leave a flag set on purpose.
 * needsOpen() marks the requests that are not sent from here but detour through activateNow().
 * Open extends this class and overrides resume, activateNow and needsOpen.
 */
package com.velneria.timapi.statemachine.sixml.states;

import com.velneria.timapi.statemachine.sixml.AbstractContext;

/**
 * Logged in with the shift closed. A request is remembered with its actionSetPending..., sent, and
 * answered here by the matching actionProcessResponse...; only one request runs at a time.
 * Activation goes through ActivatingInClosed, logout ends in Connected.
 */
public class LoggedIn extends DefaultState {

    static final String CLASS_NAME = LoggedIn.class.getCanonicalName();

    public LoggedIn(AbstractContext context) {
        super(context);
    }

    @Override
    public void enterState() throws Exception {
        super.enterState();
        // The timeout armed for whatever led here is cancelled before resume(), because resume may
        // send a request and arm a new timeout right away.
        getContext().actionCancelTimeout();
        resume();
    }

    /**
     * Goes on with what is pending on entry: after a deactivation an automatic logout, a request
     * carried over from an automatic connect or login is activated for or sent.
     */
    protected void resume() throws Exception {
        AbstractContext c = getContext();
        // The checks run in a fixed order: a pending deactivate wins over everything, then an
        // activation, then any other pending request; with nothing pending the state just waits.
        if (c.conditionHasPendingDeactivate()) {
            // The deactivate flag that Open leaves set is cleared here; only with auto logout on
            // does a logout follow, under its own pending flag so responseRequest takes the logout
            // branch.
            c.actionClearPendingEvent();
            if (c.conditionIsEnabledAutoLogout()) {
                c.actionSetPendingLogout();
                c.actionLogout();
                c.actionArmTimeoutRequest();
            }
        }
        else if (c.conditionHasPendingActivate() || (needsOpen() && c.conditionIsEnabledAutoActivate())) {
            // Reached for an explicit activate, or for a staged request needing an open shift
            // while auto activate is on; e.g. a pending transaction with auto activate goes to
            // ActivatingInClosed instead of being sent here.
            activateNow();
        }
        else if (c.conditionHasPendingEvent()) {
            // Any other staged request is sent as it is.
            sendPending();
        }
    }

    /**
     * Sends the activation; its response is handled by the activating state.
     */
    protected void activateNow() throws Exception {
        // activateNow does not touch the pending flags, so a request staged before the activation
        // stays staged across it.
        getContext().actionActivate();
        getContext().actionArmTimeoutRequest();
        getContext().setState(new ActivatingInClosed(getContext()));
    }

    /**
     * True when the pending request needs an open shift.
     */
    protected boolean needsOpen() {
        // Eleven flags make a request need an open shift, commit among them; every request outside
        // this list, such as balance or reconciliation, is sent from the closed shift. Open
        // returns false, since its shift is open already.
        AbstractContext c = getContext();
        return c.conditionHasPendingTransaction() || c.conditionHasPendingCommit()
                || c.conditionHasPendingInitTransaction() || c.conditionHasPendingInitTransactionWithDialog()
                || c.conditionHasPendingClientIdentification() || c.conditionHasPendingBalanceInquiry()
                || c.conditionHasPendingLoyaltyData() || c.conditionHasPendingStartCheckout()
                || c.conditionHasPendingFinishCheckout() || c.conditionHasPendingProvideLoyaltyBasket()
                || c.conditionHasPendingProvideVasResult();
    }

    /**
     * Sends the pending request and arms its timeout.
     */
    protected void sendPending() throws Exception {
        AbstractContext c = getContext();
        // Flags are tested in a fixed order and only the first match is sent, so at most one
        // message goes out; with no flag set nothing is sent. The timeout follows the request:
        // transaction-type and dialog requests arm the transaction timeout, balance,
        // reconciliation, deactivate, software update, reconfig and device maintenance the long
        // one, the rest the plain request timeout.
        if (c.conditionHasPendingTransaction()) { c.actionTransaction(); c.actionArmTimeoutTransaction(); }
        else if (c.conditionHasPendingInitTransaction()) { c.actionInitTransaction(); c.actionArmTimeoutTransaction(); }
        else if (c.conditionHasPendingInitTransactionWithDialog()) { c.actionInitTransactionWithDialog(); c.actionArmTimeoutTransaction(); }
        else if (c.conditionHasPendingClientIdentification()) { c.actionClientIdentification(); c.actionArmTimeoutTransaction(); }
        else if (c.conditionHasPendingBalanceInquiry()) { c.actionBalanceInquiry(); c.actionArmTimeoutTransaction(); }
        else if (c.conditionHasPendingLoyaltyData()) { c.actionLoyaltyData(); c.actionArmTimeoutTransaction(); }
        else if (c.conditionHasPendingStartCheckout()) { c.actionStartCheckout(); c.actionArmTimeoutTransaction(); }
        else if (c.conditionHasPendingFinishCheckout()) { c.actionFinishCheckout(); c.actionArmTimeoutTransaction(); }
        else if (c.conditionHasPendingProvideLoyaltyBasket()) { c.actionProvideLoyaltyBasket(); c.actionArmTimeoutTransaction(); }
        else if (c.conditionHasPendingProvideVasResult()) { c.actionProvideVasResult(); c.actionArmTimeoutTransaction(); }
        else if (c.conditionHasPendingShowDialog()) { c.actionShowDialog(); c.actionArmTimeoutTransaction(); }
        else if (c.conditionHasPendingShowSignatureCapture()) { c.actionShowSignatureCapture(); c.actionArmTimeoutTransaction(); }
        else if (c.conditionHasPendingSendCardCommand()) { c.actionSendCardCommand(); c.actionArmTimeoutTransaction(); }
        else if (c.conditionHasPendingCommit()) { c.actionCommit(); c.actionArmTimeoutRequest(); }
        else if (c.conditionHasPendingBalance()) { c.actionBalance(); c.actionArmTimeoutLongRequest(); }
        else if (c.conditionHasPendingReconciliation()) { c.actionReconciliation(); c.actionArmTimeoutLongRequest(); }
        else if (c.conditionHasPendingDeactivate()) { c.actionDeactivate(); c.actionArmTimeoutLongRequest(); }
        else if (c.conditionHasPendingSoftwareUpdate()) { c.actionSoftwareUpdate(); c.actionArmTimeoutLongRequest(); }
        else if (c.conditionHasPendingReconfig()) { c.actionReconfig(); c.actionArmTimeoutLongRequest(); }
        else if (c.conditionHasPendingDeviceMaintenance()) { c.actionDeviceMaintenance(); c.actionArmTimeoutLongRequest(); }
        else if (c.conditionHasPendingApplicationInformation()) { c.actionApplicationInformation(); c.actionArmTimeoutRequest(); }
        else if (c.conditionHasPendingChangeSettings()) { c.actionChangeSettings(); c.actionArmTimeoutRequest(); }
        else if (c.conditionHasPendingCounterRequest()) { c.actionCounterRequest(); c.actionArmTimeoutRequest(); }
        else if (c.conditionHasPendingDccRates()) { c.actionDccRates(); c.actionArmTimeoutRequest(); }
        else if (c.conditionHasPendingHardwareInformation()) { c.actionHardwareInformation(); c.actionArmTimeoutRequest(); }
        else if (c.conditionHasPendingLogout()) { c.actionLogout(); c.actionArmTimeoutRequest(); }
        else if (c.conditionHasPendingReboot()) { c.actionReboot(); c.actionArmTimeoutRequest(); }
        else if (c.conditionHasPendingReceiptRequest()) { c.actionReceiptRequest(); c.actionArmTimeoutRequest(); }
        else if (c.conditionHasPendingSystemInformation()) { c.actionSystemInformation(); c.actionArmTimeoutRequest(); }
        else if (c.conditionHasPendingCloseReader()) { c.actionCloseReader(); c.actionArmTimeoutRequest(); }
        else if (c.conditionHasPendingOpenReader()) { c.actionOpenReader(); c.actionArmTimeoutRequest(); }
        else if (c.conditionHasPendingEjectCard()) { c.actionEjectCard(); c.actionArmTimeoutRequest(); }
        else if (c.conditionHasPendingOpenMaintenanceWindow()) { c.actionOpenMaintenanceWindow(); c.actionArmTimeoutRequest(); }
        else if (c.conditionHasPendingCloseMaintenanceWindow()) { c.actionCloseMaintenanceWindow(); c.actionArmTimeoutRequest(); }
        else if (c.conditionHasPendingActivateServiceMenu()) { c.actionActivateServiceMenu(); c.actionArmTimeoutRequest(); }
        else if (c.conditionHasPendingOpenDialogMode()) { c.actionOpenDialogMode(); c.actionArmTimeoutRequest(); }
        else if (c.conditionHasPendingCloseDialogMode()) { c.actionCloseDialogMode(); c.actionArmTimeoutRequest(); }
        else if (c.conditionHasPendingPrintOnTerminal()) { c.actionPrintOnTerminal(); c.actionArmTimeoutRequest(); }
    }

    /**
     * Processes the response of the pending request and clears the pending flags.
     */
    protected void processPending() throws Exception {
        AbstractContext c = getContext();
        // Follows the order of sendPending so the answer goes to the request that was sent. Logout
        // does not appear because responseRequest answers it before calling this; with no flag
        // matched nothing is processed but the flags are still cleared.
        if (c.conditionHasPendingTransaction()) c.actionProcessResponseTransaction();
        else if (c.conditionHasPendingInitTransaction()) c.actionProcessResponseInitTransaction();
        else if (c.conditionHasPendingInitTransactionWithDialog()) c.actionProcessResponseInitTransactionWithDialog();
        else if (c.conditionHasPendingClientIdentification()) c.actionProcessResponseClientIdentification();
        else if (c.conditionHasPendingBalanceInquiry()) c.actionProcessResponseBalanceInquiry();
        else if (c.conditionHasPendingLoyaltyData()) c.actionProcessResponseLoyaltyData();
        else if (c.conditionHasPendingStartCheckout()) c.actionProcessResponseStartCheckout();
        else if (c.conditionHasPendingFinishCheckout()) c.actionProcessResponseFinishCheckout();
        else if (c.conditionHasPendingProvideLoyaltyBasket()) c.actionProcessResponseProvideLoyaltyBasket();
        else if (c.conditionHasPendingProvideVasResult()) c.actionProcessResponseProvideVasResult();
        else if (c.conditionHasPendingShowDialog()) c.actionProcessResponseShowDialog();
        else if (c.conditionHasPendingShowSignatureCapture()) c.actionProcessResponseShowSignatureCapture();
        else if (c.conditionHasPendingSendCardCommand()) c.actionProcessResponseSendCardCommand();
        else if (c.conditionHasPendingCommit()) c.actionProcessResponseCommit();
        else if (c.conditionHasPendingBalance()) c.actionProcessResponseBalance();
        else if (c.conditionHasPendingReconciliation()) c.actionProcessResponseReconciliation();
        else if (c.conditionHasPendingSoftwareUpdate()) c.actionProcessResponseSoftwareUpdate();
        else if (c.conditionHasPendingReconfig()) c.actionProcessResponseReconfig();
        else if (c.conditionHasPendingDeviceMaintenance()) c.actionProcessResponseDeviceMaintenance();
        else if (c.conditionHasPendingApplicationInformation()) c.actionProcessResponseApplicationInformation();
        else if (c.conditionHasPendingChangeSettings()) c.actionProcessResponseChangeSettings();
        else if (c.conditionHasPendingCounterRequest()) c.actionProcessResponseCounterRequest();
        else if (c.conditionHasPendingDccRates()) c.actionProcessResponseDccRates();
        else if (c.conditionHasPendingHardwareInformation()) c.actionProcessResponseHardwareInformation();
        else if (c.conditionHasPendingReboot()) c.actionProcessResponseReboot();
        else if (c.conditionHasPendingReceiptRequest()) c.actionProcessResponseReceiptRequest();
        else if (c.conditionHasPendingSystemInformation()) c.actionProcessResponseSystemInformation();
        else if (c.conditionHasPendingCloseReader()) c.actionProcessResponseCloseReader();
        else if (c.conditionHasPendingOpenReader()) c.actionProcessResponseOpenReader();
        else if (c.conditionHasPendingEjectCard()) c.actionProcessResponseEjectCard();
        else if (c.conditionHasPendingOpenMaintenanceWindow()) c.actionProcessResponseOpenMaintenanceWindow();
        else if (c.conditionHasPendingCloseMaintenanceWindow()) c.actionProcessResponseCloseMaintenanceWindow();
        else if (c.conditionHasPendingActivateServiceMenu()) c.actionProcessResponseActivateServiceMenu();
        else if (c.conditionHasPendingOpenDialogMode()) c.actionProcessResponseOpenDialogMode();
        else if (c.conditionHasPendingCloseDialogMode()) c.actionProcessResponseCloseDialogMode();
        else if (c.conditionHasPendingPrintOnTerminal()) c.actionProcessResponsePrintOnTerminal();
        // Clearing comes after processing because the process action is picked by the flags;
        // clearing first would leave nothing to match. The cancel flag set by cancel() goes with
        // it.
        c.actionClearPendingEvent();
        c.actionClearPendingCancel();
    }

    /**
     * Remembers and sends the request. One that needs an open shift is activated for when auto
     * activate is on, and refused as wrong state otherwise.
     */
    @Override
    protected void request(Step setPending) throws Exception {
        AbstractContext c = getContext();
        // One request at a time: with any flag set the new one is rejected and the running one
        // keeps its flags.
        if (c.conditionHasPendingEvent()) {
            c.actionErrorRequestInProgress();
            return;
        }
        // The flag is set before needsOpen(), which reads it; e.g. a transaction sets its flag,
        // needsOpen() turns true, and with auto activate it goes through activateNow instead of
        // being sent.
        setPending.run();
        if (!needsOpen()) {
            sendPending();
        }
        else if (c.conditionIsEnabledAutoActivate()) {
            activateNow();
        }
        else {
            // The flag just set is dropped again so the slot is free for the next call.
            c.actionClearPendingEvent();
            c.actionErrorWrongState();
        }
    }

    // REQUESTS

    @Override
    public void activate() throws Exception {
        // A busy slot is refused before any flag is set. The activate flag marks the activation as
        // explicit, which resume and Open.resume test for.
        if (getContext().conditionHasPendingEvent()) {
            refuse();
            return;
        }
        getContext().actionSetPendingActivate();
        activateNow();
    }

    @Override
    public void deactivate() throws Exception {
        // Deactivation is accepted only in Open, which overrides this.
        refuse();
    }

    /**
     * Already logged in: the login completes at once.
     */
    @Override
    public void login() throws Exception {
        // While a request runs the login is refused rather than reported complete.
        if (getContext().conditionHasPendingEvent()) {
            refuse();
            return;
        }
        getContext().actionNotifyLoginCompleted();
    }

    /**
     * The cancel goes to the device; with a pending event it is also remembered.
     */
    @Override
    public void cancel() throws Exception {
        // The cancel always goes to the device; the flag only records it next to a running request
        // and is cleared with the other flags when that request ends.
        if (getContext().conditionHasPendingEvent()) {
            getContext().actionSetPendingCancel();
        }
        getContext().actionCancel();
    }

    @Override
    public void changeLanguage() throws Exception {
        // Sent without touching the pending slot, so it does not block or disturb a running
        // request.
        getContext().actionChangeLanguage();
    }

    @Override
    public void screenshot() throws Exception {
        // Like changeLanguage, it leaves the pending slot alone.
        getContext().actionScreenshot();
    }

    // EVENTS

    /**
     * Answers the pending request; a logout answer leads to Connected.
     */
    @Override
    public void responseRequest() throws Exception {
        AbstractContext c = getContext();
        // An answer with nothing pending is ignored here; Open overrides this method and treats
        // such an answer as the reply to a rollback.
        if (!c.conditionHasPendingEvent()) {
            return;
        }
        // The timeout is cancelled first so a later timeout() does not act on a request already
        // answered.
        c.actionCancelTimeout();
        // processPending has no logout branch, so the logout is answered here and only the cancel
        // flag is cleared.
        if (c.conditionHasPendingLogout()) {
            // The logout flag stays for Connected to see on entry.
            c.actionProcessResponseLogout();
            c.actionClearPendingCancel();
            c.setState(new Connected(c));
            return;
        }
        processPending();
    }

    /**
     * A staged request cannot be sent twice, so a busy answer ends the request as an error.
     */
    @Override
    public void responseBusy() throws Exception {
        responseError();
    }

    @Override
    public void responseInvalid() throws Exception {
        // The answer is not processed: timeout, pending flags and cancel flag are all cleared
        // before the error action runs, leaving the slot free.
        getContext().actionCancelTimeout();
        getContext().actionClearPendingEvent();
        getContext().actionClearPendingCancel();
        getContext().actionErrorInvalidResponse();
    }

    /**
     * A commit or rollback is repeated while the settings allow it; anything else fails.
     */
    @Override
    public void timeout() throws Exception {
        AbstractContext c = getContext();
        // Repeats when a commit is pending or when nothing is pending, which in Open is the case
        // after a rollback because rollback() sets no flag; e.g. a rollback that times out is sent
        // again while conditionCanRepeatRequest() holds. Every other pending request goes to the
        // inherited handling.
        if ((c.conditionHasPendingCommit() || !c.conditionHasPendingEvent()) && c.conditionCanRepeatRequest()) {
            // Each repeat re-arms the plain request timeout, so every try gets a fresh timer.
            c.actionRepeatRequest();
            c.actionArmTimeoutRequest();
        }
        else {
            super.timeout();
        }
    }
}
