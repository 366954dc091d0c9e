package com.velneria.timapi.statemachine.sixml.states;

import com.velneria.timapi.statemachine.sixml.AbstractContext;

/**
 * Connected to the terminal but not logged in. A login requests the terminal features first and
 * runs in LoggingIn; with auto login a request carried over or arriving here logs in first.
 */
public class Connected extends DefaultState {

    static final String CLASS_NAME = Connected.class.getCanonicalName();

    public Connected(AbstractContext context) {
        super(context);
    }

    /**
     * After a logout the flag is cleared (and auto disconnect applied); otherwise a request carried
     * over from an automatic connect, or auto login, starts the login.
     */
    @Override
    public void enterState() throws Exception {
        super.enterState();
        AbstractContext c = getContext();
        c.actionCancelTimeout();
        if (c.conditionHasPendingLogout()) {
            c.actionClearPendingEvent();
            if (c.conditionIsEnabledAutoDisconnect()) {
                c.actionDisconnect();
                c.setState(new Disconnected(c));
            }
        }
        else if (c.conditionHasPendingEvent() || (c.conditionIsEnabledAutoLogin() && !c.conditionRunAwayProtection())) {
            c.actionRunAwayProtection();
            startLogin();
        }
    }

    private void startLogin() throws Exception {
        AbstractContext c = getContext();
        if (!c.conditionHasPendingEvent()) {
            c.actionSetPendingLogin();
        }
        c.actionSetDefaultLoginRequest();
        c.actionRequestFeatures();
        c.actionArmTimeoutRequest();
        c.setState(new LoggingIn(c));
    }

    @Override
    protected void request(Step setPending) throws Exception {
        if (!getContext().conditionHasPendingEvent() && getContext().conditionIsEnabledAutoLogin()) {
            setPending.run();
            startLogin();
        }
        else {
            refuse();
        }
    }

    @Override
    public void login() throws Exception {
        if (getContext().conditionHasPendingEvent()) {
            refuse();
            return;
        }
        startLogin();
    }

    /**
     * Not logged in: the logout completes at once.
     */
    @Override
    public void logout() throws Exception {
        getContext().actionSimulateLogoutCompleted();
    }
}
