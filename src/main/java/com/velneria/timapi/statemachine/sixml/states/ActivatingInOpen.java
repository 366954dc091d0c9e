package com.velneria.timapi.statemachine.sixml.states;

import com.velneria.timapi.statemachine.sixml.AbstractContext;

import java.util.logging.Level;

/**
 * In the activating state only one request can be active at any time.<p/>
 */
public class ActivatingInOpen extends DefaultState {

    static final String CLASS_NAME = ActivatingInOpen.class.getCanonicalName();

    /**
     * This state behaves like ActivatingInClosed, except that every path that gives up the
     * activation goes back to Open rather than LoggedIn. A disconnect or lost connection still
     * ends in Disconnected, and a failed connect in ErrorState.
     */
    public ActivatingInOpen(AbstractContext context) {
        super(context);
    }

    /**
     * <p><b>Context is Entering the state. <b/>.</p>
     */
    @Override
    public void enterState() throws Exception {
        // The super call runs first. A cancel remembered by cancel() then ends the state right
        // away on re-entry, without waiting for any device event.
        super.enterState();

        // On a pending cancel, report the cancellation to the ECR and transit directly into the Open state.
        if (getContext().conditionHasPendingCancel()) {
            // Both flags are cleared before the switch so Open starts with nothing pending. The
            // cancellation reaches the ECR as an error.
            getContext().actionClearPendingCancel();
            getContext().actionClearPendingEvent();
            getContext().actionErrorCancelledByEcr();
            getContext().setState(new Open(getContext()));
        }
    }

    // REQUESTS

    /**
     * <p>Context is receiving a <b>Activate Request</b>. Resulting in an "REQUEST in progress".
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void activate() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>Application Information Request</b>. Resulting in an "REQUEST in progress".
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void applicationInformation() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>Balance Request</b>. Resulting in an "REQUEST in progress".
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
     */
    @Override
    public void balance() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
     * <p>Context is receiving a <b>Cancel Request</b>. With a pending event the cancel is also remembered.<p/>
     */
    @Override
    public void cancel() throws Exception {
        if (getContext().conditionHasPendingEvent()) {
            // This flag is what enterState checks, so a later entry into this state reports the
            // cancellation instead of continuing the activation.
            getContext().actionSetPendingCancel();
            getContext().actionCancel();
        }
        else {
            // Without a pending event only the device cancel is sent. The state stays until a
            // response, error or timeout event arrives.
            getContext().actionCancel();
        }
    }

    /**
    * <p>Context is receiving a <b>ChangeSettings Request</b>. Resulting in an "REQUEST in progress".
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
    */
    @Override
    public void changeSettings() throws Exception {
        getContext().actionErrorRequestInProgress();
    }

    /**
    * <p>Context is receiving a <b>Commit Request</b>. Resulting in an "REQUEST in progress".
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
    */
    @Override
    public void commit() throws Exception {
        getContext().actionErrorRequestInProgress();

    }

    /**
    * <p>Context is receiving a <b>Connect Request</b>. Resulting in an "REQUEST in progress".
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
    */
    @Override
    public void connect() throws Exception{
        getContext().actionErrorRequestInProgress();

    }

    /**
    * <p>Context is receiving a <b>CounterRequest</b>. Resulting in an "REQUEST in progress".
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
    */
    @Override
    public void counterRequest() throws Exception {
        getContext().actionErrorRequestInProgress();

    }

    /**
    * <p>Context is receiving a <b>Deactivate Request</b>. Resulting in an "REQUEST in progress".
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
        // Flags are dropped after the response is sent and before the connection is closed, so
        // Disconnected starts with nothing pending.
        getContext().actionClearPendingEvent();
        getContext().actionClearPendingCancel();
        getContext().actionDisconnect();
        getContext().setState(new Disconnected(getContext()));
    }

    /**
    * <p>Context is receiving a <b>DCC rates Request</b>. Resulting in an "REQUEST in progress".
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
    */
    @Override
    public void dccRates() throws Exception {
        getContext().actionErrorRequestInProgress();

    }

    /**
    * <p>Context is receiving a <b>HardwareInformation Request</b>. Resulting in an "REQUEST in progress".
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
    */
    @Override
    public void hardwareInformation() throws Exception {
        getContext().actionErrorRequestInProgress();

    }

    /**
    * <p>Context is receiving a <b>InitTransaction Request</b>. Resulting in an "REQUEST in progress".
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
    */
    @Override
    public void initTransaction() throws Exception {
        getContext().actionErrorRequestInProgress();

    }

    /**
    * <p>Context is receiving a <b>InitTransaction Request (with dialog)</b>. Resulting in an "REQUEST in progress".
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
    */
    @Override
    public void initTransactionWithDialog() throws Exception {
        getContext().actionErrorRequestInProgress();

    }

    /**
    * <p>Context is receiving a <b>Client Identification Request</b>. Resulting in an "REQUEST in progress".
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
    */
    @Override
    public void clientIdentification() throws Exception {
        getContext().actionErrorRequestInProgress();

    }

    /**
    * <p>Context is receiving a <b>Login Request</b>. Resulting in an "REQUEST in progress".
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
    */
    @Override
    public void login() throws Exception {
        getContext().actionErrorRequestInProgress();

    }

    /**
    * <p>Context is receiving a <b>Logout Request</b>. Resulting in an "REQUEST in progress".
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
    */
    @Override
    public void logout() throws Exception {
        getContext().actionErrorRequestInProgress();

    }

    /**
    * <p>Context is receiving a <b>Reboot Request</b>. Resulting in an "REQUEST in progress".
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
    */
    @Override
    public void reboot() throws Exception {
        getContext().actionErrorRequestInProgress();

    }

    /**
    * <p>Context is receiving a <b>Reconciliation Request</b>. Resulting in an "REQUEST in progress".
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
    */
    @Override
    public void reconciliation() throws Exception {
        getContext().actionErrorRequestInProgress();

    }

    /**
    * <p>Context is receiving a <b>Receipt request</b>. Resulting in an "REQUEST in progress".
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
    */
    @Override
    public void receiptRequest() throws Exception {
        getContext().actionErrorRequestInProgress();

    }

    /**
    * <p>Context is receiving a <b>Reconfig Request</b>. Resulting in an "REQUEST in progress".
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
    */
    @Override
    public void reconfig() throws Exception {
        getContext().actionErrorRequestInProgress();

    }

    /**
    * <p>Context is receiving a <b>Rollback Request</b>. Resulting in an "REQUEST in progress".
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
    */
    @Override
    public void rollback() throws Exception {
        getContext().actionErrorRequestInProgress();

    }

    /**
    * <p>Context is receiving a <b>Software Update Request</b>. Resulting in an "REQUEST in progress".
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
    */
    @Override
    public void softwareUpdate() throws Exception {
        getContext().actionErrorRequestInProgress();

    }

    /**
    * <p>Context is receiving a <b>System Information Request</b>. Resulting in an "REQUEST in progress".
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
    */
    @Override
    public void systemInformation() throws Exception {
        getContext().actionErrorRequestInProgress();

    }

    /**
    * <p>Context is receiving a <b>Transaction Request</b>. Resulting in an "REQUEST in progress".
     * <p>Resulting in a <b>REQUEST In Progress Error Response</b>.<p/>
    */
    @Override
    public void transaction() throws Exception {
        getContext().actionErrorRequestInProgress();

    }


    // EVENTS

    /**
    * <p>Context is receiving a <b>Connected Event</b>.  No Actions necessary.<p/>
    */
    @Override
    public void connected() throws Exception {
    }

    /**
    * <p>Context is receiving a <b>ConnectFailed Event</b>. Clearing pending states and transit into the Error state.<p/>
    */
    @Override
    public void connectFailed() throws Exception {
        // No response is sent to the ECR here. Only the flags are cleared before ErrorState is
        // entered.
        getContext().actionClearPendingEvent();
        getContext().actionClearPendingCancel();
        getContext().setState(new ErrorState(getContext()));

    }

    /**
    * <p>Context is receiving a <b>Response Request</b>. Resulting in a <b>Activate Response</b> followed with a transit to <b>Open state</b>.<p/>
    */
    @Override
    public void responseRequest() throws Exception {
        // Success also lands in Open, so success and failure differ only in the response or error
        // the ECR receives.
        getContext().actionProcessResponseActivate();
        getContext().setState(new Open(getContext()));

    }

    /**
    * <p>Context is receiving a <b>Response Error</b>.<p/>
    * <p>Resulting in a <b>Error Response</b> to the ECR and a transit to <b>Open state</b>.<p/>
    */
    @Override
    public void responseError() throws Exception {
        // This always ends the activation, unlike responseBusy, which waits while an event is
        // pending.
        getContext().actionClearPendingEvent();
        getContext().actionClearPendingCancel();
        getContext().actionProcessResponseError();
        getContext().setState(new Open(getContext()));

    }

    /**
    * <p>In case no pending event is available, context is receiving a <b>Response Error (e.g. busy) </b> event and will transit to the Open state.<p/>
    */
    @Override
    public void responseBusy() throws Exception {
        // With a pending event the busy answer is swallowed and the state stays.
        // trxStateBecameIdle sends the activation again later.
        if (!getContext().conditionHasPendingEvent()) {
            getContext().actionProcessResponseError();
            getContext().setState(new Open(getContext()));
        }

    }

    /**
    * <p>Context is receiving a <b>Timeout Event</b>.<p/>
    * <p>Clear Pending Events. Sending Error Notification to ECR </p>
    */
    @Override
    public void timeout() throws Exception {
        // Both flags are cleared before the timeout error, so the return to Open carries nothing
        // pending.
        getContext().actionClearPendingEvent();
        getContext().actionClearPendingCancel();
        getContext().actionErrorTimeout();
        getContext().setState(new Open(getContext()));
    }

    /**
    * <p>Context is receiving a <b>keepAliveTimeout Event</b>.</p>
    * <p>Clear Pending Events. Sending Error Notification to ECR </p>
    */
    @Override
    public void keepAliveTimeout() throws Exception {
        // Catching Throwable makes sure the state ends in Disconnected even when an action throws.
        // The failure is only logged, so the connection-lost error or the disconnect may be
        // skipped.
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
    * <p>Context did transit into the <b>Idle state</b>. If there was a pending Event previously activated we try to activate again.</p>
    */
    @Override
    public void trxStateBecameIdle() throws Exception {
        // Only a pending event triggers a retry. An idle report without one changes nothing. A
        // cancel remembered while waiting ends the activation instead: entering the state again
        // reports it.
        if (getContext().conditionHasPendingCancel()) {
            getContext().setState(new ActivatingInOpen(getContext()));
        }
        else if (getContext().conditionHasPendingEvent()) {
            getContext().actionActivate();
        }
    }

    /**
     * Every action call below is refused with a request-in-progress error while the activation
     * runs, and none changes state.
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
