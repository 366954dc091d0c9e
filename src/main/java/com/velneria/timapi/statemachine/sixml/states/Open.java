package com.velneria.timapi.statemachine.sixml.states;

import com.velneria.timapi.statemachine.sixml.AbstractContext;

/**
 * Logged in with the shift open. Takes the requests of LoggedIn and those needing an open shift:
 * transactions, commit and rollback, deactivation (which ends in LoggedIn) and the VAS requests.
 * A new activation goes through ActivatingInOpen.
 */
public class Open extends LoggedIn {

    static final String CLASS_NAME = Open.class.getCanonicalName();

    /** Set by holdCommit: the next commit goes to the device even with auto commit. */
    private boolean holdCommit = false;

    public Open(AbstractContext context) {
        super(context);
    }

    /**
     * An activation is done on entry; a request carried over from an automatic activation is sent.
     */
    @Override
    protected void resume() throws Exception {
        AbstractContext c = getContext();
        if (c.conditionHasPendingActivate()) {
            c.actionClearPendingEvent();
        }
        else if (c.conditionHasPendingEvent()) {
            sendPending();
        }
    }

    @Override
    protected void activateNow() throws Exception {
        getContext().actionActivate();
        getContext().actionArmTimeoutRequest();
        getContext().setState(new ActivatingInOpen(getContext()));
    }

    @Override
    protected boolean needsOpen() {
        return false;
    }

    private boolean autoCommit() {
        return getContext().conditionIsEnabledAutoCommit() || getContext().conditionMandatoryFeatureAutoCommit();
    }

    // REQUESTS

    @Override
    public void deactivate() throws Exception {
        request(getContext()::actionSetPendingDeactivate);
    }

    /**
     * With auto commit the device or this state machine commits by itself, so the commit completes
     * at once unless holdCommit was sent.
     */
    @Override
    public void commit() throws Exception {
        if (!holdCommit && autoCommit()) {
            getContext().actionSimulateCommitCompleted();
            return;
        }
        holdCommit = false;
        request(getContext()::actionSetPendingCommit);
    }

    @Override
    public void rollback() throws Exception {
        if (getContext().conditionHasPendingEvent()) {
            refuse();
            return;
        }
        holdCommit = false;
        getContext().actionRollback();
        getContext().actionArmTimeoutRequest();
    }

    @Override
    public void holdCommit() throws Exception {
        holdCommit = true;
        getContext().actionHoldCommit();
    }

    @Override
    public void amtAdjustment() throws Exception {
        getContext().actionAmtAdjustment();
    }

    // EVENTS

    /**
     * Without a pending event the answer is the rollback's. A deactivation answer leads to LoggedIn.
     * A transaction needing a commit is committed here when auto commit is on and the device does
     * not do it.
     */
    @Override
    public void responseRequest() throws Exception {
        AbstractContext c = getContext();
        if (!c.conditionHasPendingEvent()) {
            c.actionCancelTimeout();
            c.actionProcessResponseRollback();
        }
        else if (c.conditionHasPendingDeactivate()) {
            // The deactivate flag stays for LoggedIn to see on entry.
            c.actionCancelTimeout();
            c.actionProcessResponseDeactivate();
            c.actionClearPendingCancel();
            c.setState(new LoggedIn(c));
        }
        else if (c.conditionHasPendingTransaction()) {
            super.responseRequest();
            if (!holdCommit && c.conditionIsEnabledAutoCommit() && !c.conditionSupportedFeatureAutoCommit()
                    && !c.conditionMandatoryFeatureAutoCommit() && !c.conditionTransactionNoCommit()) {
                c.actionSetPendingCommit();
                c.actionCommit();
                c.actionArmTimeoutRequest();
            }
        }
        else {
            super.responseRequest();
        }
    }
}
