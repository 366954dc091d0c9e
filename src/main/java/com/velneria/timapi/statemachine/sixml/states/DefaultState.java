/*
 * Gives each SIXml state a default reaction to every request and terminal event, so a concrete
 * state overrides only what it handles. Most requests funnel into request(Step), passing the
 * context's set-pending action as the step. The base version refuses, and states that accept
 * requests override it and decide when the step runs. Guide-bound requests pass through
 * request(boolean, Step) first, while a few requests call refuse directly, so overriding
 * request(Step) does not open those. Events either forward to a context action or, for a dropped
 * link or keep-alive timeout, run connectionLost, which reaches the switch to Disconnected even
 * when a clean-up action fails.
 */
package com.velneria.timapi.statemachine.sixml.states;

import com.velneria.timapi.Terminal;
import com.velneria.timapi.statemachine.sixml.AbstractContext;
import com.velneria.timapi.statemachine.sixml.AbstractState;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base of the SIXml states. A request a state does not take is refused with a request-in-progress
 * error while a request is pending and with a wrong-state error otherwise. Notifications go to
 * their actions, keep-alive is answered, and a lost connection ends in Disconnected.
 */
public abstract class DefaultState implements AbstractState {

    /**
     * The logging calls in this class resolve this field statically, so they always name
     * DefaultState as the source class; the concrete state's simple name is passed as the logged
     * parameter instead.
     */
    static final String CLASS_NAME = DefaultState.class.getCanonicalName();

    /**
     * A step of a request, the context's actionSetPending... of that request.
     */
    protected interface Step {
        /**
         * Declared to throw Exception so that method references to context actions that throw fit
         * it; an overriding request(Step) runs it at the moment it accepts the request.
         */
        void run() throws Exception;
    }

    /**
     * Built once per state instance in the constructor; protected so subclasses log to the same
     * logger.
     */
    protected final Logger logger;

    /**
     * Reached by subclasses only through getContext; each transition in this class hands it on to
     * the new state's constructor.
     */
    private final AbstractContext context;

    public DefaultState(AbstractContext context) {
        this.context = context;
        // Appends the package name, minus its first Terminal.LOGGER_NAME.length() characters, to
        // the terminal's own logger name. The package name must be at least that long, or
        // substring throws.
        this.logger = Logger.getLogger(context.getTerminal().getLoggerName() + DefaultState.class.getPackage().getName().substring(Terminal.LOGGER_NAME.length()));
    }

    public AbstractContext getContext() {
        return context;
    }

    /**
     * Refuses a request: request in progress while one is pending, wrong state otherwise.
     */
    protected void refuse() throws Exception {
        // The pending flag picks the error the caller sees: a second request while one runs gets
        // request in progress, and a request this state never takes gets wrong state.
        if (context.conditionHasPendingEvent()) {
            context.actionErrorRequestInProgress();
        }
        else {
            context.actionErrorWrongState();
        }
    }

    /**
     * Handles a request that has a pending flag. States taking requests override this.
     */
    protected void request(Step setPending) throws Exception {
        refuse();
    }

    /**
     * Handles a request of a guide: where the state takes it but the settings do not hold the
     * guide, it is refused as a disabled feature before anything is set pending.
     */
    protected void request(boolean hasGuide, Step setPending) throws Exception {
        // Without the guide, the step becomes the disabled-feature error. The base request(Step)
        // refuses without running either step, so the disabled feature is reported only by an
        // override that runs its step.
        request(hasGuide ? setPending : context::actionErrorDisabledFeature);
    }

    /**
     * The connection is gone: fail the running request, report the disconnect and go to Disconnected.
     */
    protected void connectionLost() throws Exception {
        // All four clean-up actions share one try: a failure is only logged, the actions after it
        // are skipped, and the move to Disconnected below still happens.
        try {
            context.actionClearPendingEvent();
            context.actionClearPendingCancel();
            context.actionErrorConnectionLost();
            context.actionDisconnect();
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Exception", e);
        }
        context.setState(new Disconnected(context));
    }

    @Override
    public void enterState() throws Exception {
        logger.entering(CLASS_NAME, "enterState", getClass().getSimpleName());
        logger.exiting(CLASS_NAME, "enterState");
    }

    @Override
    public void exitState() throws Exception {
        logger.entering(CLASS_NAME, "exitState", getClass().getSimpleName());
        logger.exiting(CLASS_NAME, "exitState");
    }

    // REQUESTS

    @Override
    public void activate() throws Exception {
        // Like most requests below, this hands its set-pending action to request(Step), so a state
        // opens all of them at once by overriding that one method.
        request(context::actionSetPendingActivate);
    }

    @Override
    public void applicationInformation() throws Exception {
        request(context::actionSetPendingApplicationInformation);
    }

    @Override
    public void balance() throws Exception {
        request(context::actionSetPendingBalance);
    }

    @Override
    public void cancel() throws Exception {
        // Cancel, connect, rollback, holdCommit, amtAdjustment, changeLanguage and screenshot
        // refuse directly, so a state that takes one of them must override that method itself.
        refuse();
    }

    @Override
    public void changeSettings() throws Exception {
        request(context::actionSetPendingChangeSettings);
    }

    @Override
    public void commit() throws Exception {
        request(context::actionSetPendingCommit);
    }

    @Override
    public void connect() throws Exception {
        refuse();
    }

    @Override
    public void counterRequest() throws Exception {
        request(context::actionSetPendingCounterRequest);
    }

    @Override
    public void deactivate() throws Exception {
        request(context::actionSetPendingDeactivate);
    }

    /**
     * Any running request fails as connection lost, the connection is closed and the state becomes
     * Disconnected.
     */
    @Override
    public void disconnect() throws Exception {
        // The error response is sent while the running request is still marked pending. Both flags
        // are then cleared before the connection closes and the state changes.
        context.actionSendErrorResponseDisconnect();
        context.actionClearPendingEvent();
        context.actionClearPendingCancel();
        context.actionDisconnect();
        context.setState(new Disconnected(context));
    }

    @Override
    public void dccRates() throws Exception {
        request(context::actionSetPendingDccRates);
    }

    @Override
    public void hardwareInformation() throws Exception {
        request(context::actionSetPendingHardwareInformation);
    }

    @Override
    public void initTransaction() throws Exception {
        request(context::actionSetPendingInitTransaction);
    }

    @Override
    public void initTransactionWithDialog() throws Exception {
        request(context::actionSetPendingInitTransactionWithDialog);
    }

    @Override
    public void clientIdentification() throws Exception {
        // Client identification needs the banking guide. The unattended, advanced retail, dialog,
        // value added services and remote requests below are gated by their guides the same way.
        request(context.conditionHasGuideBanking(), context::actionSetPendingClientIdentification);
    }

    @Override
    public void login() throws Exception {
        // Login and logout also go through request(Step). Connected and Disconnected override
        // logout so that it completes at once.
        request(context::actionSetPendingLogin);
    }

    @Override
    public void logout() throws Exception {
        request(context::actionSetPendingLogout);
    }

    @Override
    public void reboot() throws Exception {
        request(context::actionSetPendingReboot);
    }

    @Override
    public void reconciliation() throws Exception {
        request(context::actionSetPendingReconciliation);
    }

    @Override
    public void receiptRequest() throws Exception {
        request(context::actionSetPendingReceiptRequest);
    }

    @Override
    public void reconfig() throws Exception {
        request(context::actionSetPendingReconfig);
    }

    @Override
    public void rollback() throws Exception {
        refuse();
    }

    @Override
    public void softwareUpdate() throws Exception {
        request(context::actionSetPendingSoftwareUpdate);
    }

    @Override
    public void systemInformation() throws Exception {
        request(context::actionSetPendingSystemInformation);
    }

    @Override
    public void transaction() throws Exception {
        request(context::actionSetPendingTransaction);
    }

    @Override
    public void closeReader() throws Exception {
        request(context.conditionHasGuideUnattended(), context::actionSetPendingCloseReader);
    }

    @Override
    public void openReader() throws Exception {
        request(context.conditionHasGuideUnattended(), context::actionSetPendingOpenReader);
    }

    @Override
    public void ejectCard() throws Exception {
        request(context.conditionHasGuideUnattended(), context::actionSetPendingEjectCard);
    }

    @Override
    public void openMaintenanceWindow() throws Exception {
        request(context.conditionHasGuideUnattended(), context::actionSetPendingOpenMaintenanceWindow);
    }

    @Override
    public void closeMaintenanceWindow() throws Exception {
        request(context.conditionHasGuideUnattended(), context::actionSetPendingCloseMaintenanceWindow);
    }

    @Override
    public void holdCommit() throws Exception {
        refuse();
    }

    @Override
    public void activateServiceMenu() throws Exception {
        request(context.conditionHasGuideUnattended(), context::actionSetPendingActivateServiceMenu);
    }

    @Override
    public void amtAdjustment() throws Exception {
        refuse();
    }

    @Override
    public void changeLanguage() throws Exception {
        refuse();
    }

    @Override
    public void balanceInquiry() throws Exception {
        request(context.conditionHasGuideAdvancedRetail(), context::actionSetPendingBalanceInquiry);
    }

    @Override
    public void openDialogMode() throws Exception {
        request(context.conditionHasGuideDialog(), context::actionSetPendingOpenDialogMode);
    }

    @Override
    public void closeDialogMode() throws Exception {
        request(context.conditionHasGuideDialog(), context::actionSetPendingCloseDialogMode);
    }

    @Override
    public void showSignatureCapture() throws Exception {
        request(context.conditionHasGuideDialog(), context::actionSetPendingShowSignatureCapture);
    }

    @Override
    public void showDialog() throws Exception {
        request(context.conditionHasGuideDialog(), context::actionSetPendingShowDialog);
    }

    @Override
    public void sendCardCommand() throws Exception {
        request(context.conditionHasGuideDialog(), context::actionSetPendingSendCardCommand);
    }

    @Override
    public void printOnTerminal() throws Exception {
        request(context.conditionHasGuideDialog(), context::actionSetPendingPrintOnTerminal);
    }

    @Override
    public void loyaltyData() throws Exception {
        request(context.conditionHasGuideValueAddedServices(), context::actionSetPendingLoyaltyData);
    }

    @Override
    public void startCheckout() throws Exception {
        request(context.conditionHasGuideValueAddedServices(), context::actionSetPendingStartCheckout);
    }

    @Override
    public void finishCheckout() throws Exception {
        request(context.conditionHasGuideValueAddedServices(), context::actionSetPendingFinishCheckout);
    }

    @Override
    public void provideLoyaltyBasket() throws Exception {
        request(context.conditionHasGuideValueAddedServices(), context::actionSetPendingProvideLoyaltyBasket);
    }

    @Override
    public void provideVasResult() throws Exception {
        request(context.conditionHasGuideValueAddedServices(), context::actionSetPendingProvideVasResult);
    }

    @Override
    public void deviceMaintenance() throws Exception {
        request(context.conditionHasGuideRemote(), context::actionSetPendingDeviceMaintenance);
    }

    @Override
    public void screenshot() throws Exception {
        refuse();
    }

    // EVENTS

    @Override
    public void connected() throws Exception {
    }

    /**
     * Clears the pending flags and moves to ErrorState, which fails the running request.
     */
    @Override
    public void connectFailed() throws Exception {
        context.actionClearPendingEvent();
        context.actionClearPendingCancel();
        context.setState(new ErrorState(context));
    }

    @Override
    public void disconnected() throws Exception {
        // A dropped link reported by the terminal is handled like a keep-alive timeout;
        // Disconnected overrides this with an empty method.
        connectionLost();
    }

    /**
     * A response nothing waits for is ignored.
     */
    @Override
    public void responseRequest() throws Exception {
    }

    @Override
    public void responseError() throws Exception {
        // The request timer is cancelled and both flags are cleared before the error is processed.
        // This keeps the finished request from also timing out, and a new request is then not
        // refused as in progress.
        context.actionCancelTimeout();
        context.actionClearPendingEvent();
        context.actionClearPendingCancel();
        context.actionProcessResponseError();
    }

    @Override
    public void responseInvalid() throws Exception {
        // Unlike responseError, an invalid response leaves the timer and both pending flags
        // untouched.
        context.actionErrorInvalidResponse();
    }

    /**
     * With a pending event a busy answer is waited out, otherwise it is reported as an error.
     */
    @Override
    public void responseBusy() throws Exception {
        // Example: with a transaction pending, a busy reply does nothing and the request keeps
        // waiting for its response or timeout; with nothing pending, the busy reply goes to
        // actionProcessResponseError.
        if (!context.conditionHasPendingEvent()) {
            context.actionProcessResponseError();
        }
    }

    @Override
    public void notificationStatusChanged() throws Exception {
        context.actionProcessNotificationStatusChanged();
    }

    @Override
    public void notificationVasInfo() throws Exception {
        context.actionProcessNotificationVasInfo();
    }

    @Override
    public void notificationKeepAlive() throws Exception {
        // Answers the terminal's keep-alive; keepAliveTimer below sends the same notification when
        // the local timer fires.
        context.actionSendKeepAliveNotification();
    }

    @Override
    public void notificationDeferredAuth() throws Exception {
        context.actionProcessNotificationDeferredAuth();
    }

    @Override
    public void notificationScreenshot() throws Exception {
        context.actionProcessNotificationScreenshot();
    }

    @Override
    public void notificationError() throws Exception {
        context.actionProcessNotificationError();
    }

    @Override
    public void notificationKeyPressed() throws Exception {
        context.actionProcessNotificationKeyPressed();
    }

    @Override
    public void timeout() throws Exception {
        // Both flags are cleared before the timeout error is reported, so a request made right
        // after it is not refused as in progress.
        context.actionClearPendingEvent();
        context.actionClearPendingCancel();
        context.actionErrorTimeout();
    }

    @Override
    public void keepAliveTimeout() throws Exception {
        // A missing keep-alive answer is treated as a lost connection, failing any running request
        // and ending in Disconnected.
        connectionLost();
    }

    @Override
    public void keepAliveTimer() throws Exception {
        context.actionSendKeepAliveNotification();
    }

    @Override
    public void trxStateBecameIdle() throws Exception {
    }
}
