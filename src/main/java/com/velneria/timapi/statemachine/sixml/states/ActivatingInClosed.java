package com.velneria.timapi.statemachine.sixml.states;

import com.velneria.timapi.statemachine.sixml.AbstractContext;

import java.util.logging.Level;

/**
 * State while an activation runs outside Open. Success moves to Open, while cancel, error, busy
 * and timeout fall back to LoggedIn. Only one request may run, so every other request gets a
 * request-in-progress error, and only cancel and disconnect are acted on.
 */
public class ActivatingInClosed extends DefaultState {

    static final String CLASS_NAME = ActivatingInClosed.class.getCanonicalName();

    public ActivatingInClosed(AbstractContext context) {
        super(context);
    }

    /**
     * <p><b>Context is Entering the state. <b/>.</p>
     */
    @Override
    public void enterState() throws Exception {
        // The super call runs first. The pending-cancel check below may then leave the state again
        // right away, before any device event arrives.
        super.enterState();

        // On a pending cancel, report the cancellation to the ECR and transit directly into the Logged In state.
        if (getContext().conditionHasPendingCancel()) {
            // Both flags are cleared before the switch, so LoggedIn starts with no pending event
            // or cancel.
            getContext().actionClearPendingCancel();
            getContext().actionClearPendingEvent();
            getContext().actionErrorCancelledByEcr();
            getContext().setState(new LoggedIn(getContext()));
        }
    }

    // REQUESTS

    /**
     * <p>Context is receiving a <b>Activate Request</b>. Resulting in an "REQUEST in progress" error response.<p/>
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void activate() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>Application Information Request</b>. Resulting in an "REQUEST in progress" error response.<p/>
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void applicationInformation() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>Balance Request</b>. Resulting in an "REQUEST in progress" error response.<p/>
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void balance() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>Cancel Request</b>. Resulting in a cancel being sent to the device.<p/>
     */
    @Override
    public void cancel() throws Exception {
        // With a pending event the cancel is also remembered, so it is handled once the state is entered again
        if (getContext().conditionHasPendingEvent()) {
            // The flag is set before the device cancel goes out, so it is already in place
            // whatever that call leads to.
            getContext().actionSetPendingCancel();
            getContext().actionCancel();
        }
        else {
            // Without a pending event no flag is set. Only the device cancel is sent, and the
            // state stays until a response, error or timeout event arrives.
            getContext().actionCancel();
        }
    }

    /**
     * <p>Context is receiving a <b>ChangeSettings Request</b>. Resulting in an "REQUEST in progress" error response.<p/>
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void changeSettings() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>Commit Request</b>. Resulting in an "REQUEST in progress" error response.<p/>
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void commit() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>Connect Request</b>. Resulting in an "REQUEST in progress" error response.<p/>
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void connect() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>CounterRequest</b>. Resulting in an "REQUEST in progress" error response.<p/>
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void counterRequest() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>Deactivate Request</b>. Resulting in an "REQUEST in progress" error response.<p/>
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void deactivate() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>It is allowed for ECR to disconnect in state "Activating". We clear any pending event and transit in "Disconnected" Model after we disconnected.<p/>
     * <p>Resulting in a <b>Disconnect-Response</b>.<p/>
     */
    @Override
    public void disconnect() throws Exception {
        /*
         * The response is sent to the ECR first, before the connection is closed.
         * */
        getContext().actionSendErrorResponseDisconnect();
        // Both pending flags are dropped so nothing from this activation is carried into
        // Disconnected.
        getContext().actionClearPendingEvent();
        getContext().actionClearPendingCancel();
        getContext().actionDisconnect();
        getContext().setState(new Disconnected(getContext()));
    }

    /**
     * <p>Context is receiving a <b>DCC rates Request</b>. Resulting in an "REQUEST in progress" error response.<p/>
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void dccRates() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>HardwareInformation Request</b>. Resulting in an "REQUEST in progress" error response.<p/>
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void hardwareInformation() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>InitTransaction Request</b>. Resulting in an "REQUEST in progress" error response.<p/>
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void initTransaction() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>InitTransaction Request (with dialog)</b>. Resulting in an "REQUEST in progress" error response.<p/>
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void initTransactionWithDialog() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>Client Identification Request</b>. Resulting in an "REQUEST in progress" error response.<p/>
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void clientIdentification() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>Login Request</b>. Resulting in an "REQUEST in progress" error response.<p/>
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void login() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>Logout Request</b>. Resulting in an "REQUEST in progress" error response.<p/>
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void logout() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>Reboot Request</b>. Resulting in an "REQUEST in progress" error response.<p/>
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void reboot() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>Reconciliation Request</b>. Resulting in an "REQUEST in progress" error response.<p/>
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void reconciliation() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>Receipt request</b>. Resulting in an "REQUEST in progress" error response.<p/>
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void receiptRequest() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>Reconfig Request</b>. Resulting in an "REQUEST in progress" error response.<p/>
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void reconfig() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>Rollback Request</b>. Resulting in an "REQUEST in progress" error response.<p/>
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void rollback() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>Software Update Request</b>. Resulting in an "REQUEST in progress" error response.<p/>
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void softwareUpdate() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>System Information Request</b>. Resulting in an "REQUEST in progress" error response.<p/>
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void systemInformation() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>Transaction Request</b>. Resulting in an "REQUEST in progress" error response.<p/>
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void transaction() throws Exception {
        getContext().actionErrorRequestInProgress();
    }


    // EVENTS

    /**
     * <p>Context is receiving a <b>Connected Event</b>. No Actions necessary.<p/>
     */
    @Override
    public void connected() throws Exception {
    }

    /**
     * <p>Context is receiving a <b>ConnectFailed Event</b>. Clearing pending states and setting model to Error state.<p/>
     */
    @Override
    public void connectFailed() throws Exception {

        // A failed connection leaves the activation unfinished. This handler sends nothing to the
        // ECR; it only clears both flags and enters ErrorState.
        getContext().actionClearPendingEvent();
        getContext().actionClearPendingCancel();
        getContext().setState(new ErrorState(getContext()));
    }

    /**
     * <p>Context is receiving a <b>Response Request</b>. Resulting in a <b>Activate Response</b> followed with a transit to <b>Open state</b>.<p/>
     */
    @Override
    public void responseRequest() throws Exception {
        // This is the only way from this state into Open. The activation response is processed
        // before the switch.
        getContext().actionProcessResponseActivate();
        getContext().setState(new Open(getContext()));
    }

    /**
     * <p>Context is receiving a <b>Response Error</b>.<p/>
     * <p>Resulting in a <b>Error Response</b> to the ECR.<p/>
     */
    @Override
    public void responseError() throws Exception {
        // Unlike responseBusy, this always ends the activation, with or without a pending event.
        getContext().actionClearPendingEvent();
        getContext().actionClearPendingCancel();
        getContext().actionProcessResponseError();
        getContext().setState(new LoggedIn(getContext()));
    }

    /**
     * <p>In case no pending event is available, context is receiving a <b>Response Error (e.g. busy) </b> event.<p/>
     */
    @Override
    public void responseBusy() throws Exception {
        // With a pending event, a busy answer is ignored and the state stays. The activation is
        // then sent again by trxStateBecameIdle once idle is reported.
        if (!getContext().conditionHasPendingEvent()) {
            getContext().actionProcessResponseError();
            getContext().setState(new LoggedIn(getContext()));
        }
    }

    /**
     * <p>Context is receiving a <b>Timeout Event</b>.<p/>
     * <p>Clear Pending Events. Sending Error Notification to ECR </p>
     */
    @Override
    public void timeout() throws Exception {
        // Flags are cleared before the error goes to the ECR. The state then falls back to
        // LoggedIn, not Open, since no activation response was received.
        getContext().actionClearPendingEvent();
        getContext().actionClearPendingCancel();
        getContext().actionErrorTimeout();
        getContext().setState(new LoggedIn(getContext()));
    }

    /**
     * <p>Context is receiving a <b>keepAliveTimeout Event</b>.</p>
     * <p>Clear Pending Events. Sending Error Notification to ECR </p>
     */
    @Override
    public void keepAliveTimeout() throws Exception {
        // Catching Throwable makes sure the state ends in Disconnected even when an action throws.
        // The failure is only logged, not rethrown, so the connection-lost error or the disconnect
        // may be skipped.
        try {
            getContext().actionClearPendingEvent();
            getContext().actionClearPendingCancel();
            getContext().actionErrorConnectionLost();
            getContext().actionDisconnect();
            getContext().setState(new Disconnected(getContext()));
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Exception", e);
            getContext().setState(new Disconnected(getContext()));
        }
    }

    /**
     * <p>Context did transit into the <b>Idle state</b>. If there is a pending Event the activation is tried again.</p>
     */
    @Override
    public void trxStateBecameIdle() throws Exception {
        // The activation is retried only while an event is pending, which is the case responseBusy
        // left unanswered. Without one, idle is ignored. A cancel remembered while waiting ends
        // the activation instead: entering the state again reports it.
        if (getContext().conditionHasPendingCancel()) {
            getContext().setState(new ActivatingInClosed(getContext()));
        }
        else if (getContext().conditionHasPendingEvent()) {
            getContext().actionActivate();
        }
    }

    /**
     * All action calls below are refused the same way while the activation runs, and none of them
     * changes state.
     */
    @Override
    public void closeReader() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    @Override
    public void openReader() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    @Override
    public void ejectCard() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    @Override
    public void openMaintenanceWindow() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    @Override
    public void closeMaintenanceWindow() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    @Override
    public void activateServiceMenu() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    @Override
    public void balanceInquiry() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    @Override
    public void openDialogMode() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    @Override
    public void closeDialogMode() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    @Override
    public void showSignatureCapture() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    @Override
    public void showDialog() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    @Override
    public void sendCardCommand() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    @Override
    public void printOnTerminal() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    @Override
    public void loyaltyData() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    @Override
    public void startCheckout() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    @Override
    public void finishCheckout() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    @Override
    public void provideLoyaltyBasket() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    @Override
    public void provideVasResult() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    @Override
    public void deviceMaintenance() throws Exception {
        getContext().actionErrorRequestInProgress();
    }
}
