package com.velneria.timapi.statemachine.sixml.states;

import com.velneria.timapi.statemachine.sixml.AbstractContext;

/**
 * No connection to the terminal. Connect opens it and leads to Connected; with auto connect a
 * request arriving here is remembered and connects first.
 */
public class Disconnected extends DefaultState {

    static final String CLASS_NAME = Disconnected.class.getCanonicalName();

    public Disconnected(AbstractContext context) {
        super(context);
    }

    @Override
    public void enterState() throws Exception {
        super.enterState();
        getContext().actionCancelTimeout();
    }

    @Override
    protected void request(Step setPending) throws Exception {
        if (!getContext().conditionHasPendingEvent() && getContext().conditionIsEnabledAutoConnect()) {
            setPending.run();
            getContext().actionConnect();
        }
        else {
            refuse();
        }
    }

    @Override
    public void connect() throws Exception {
        if (getContext().conditionHasPendingEvent()) {
            refuse();
            return;
        }
        getContext().actionConnect();
    }

    /**
     * Not logged in: the logout completes at once.
     */
    @Override
    public void logout() throws Exception {
        getContext().actionSimulateLogoutCompleted();
    }

    @Override
    public void connected() throws Exception {
        getContext().setState(new Connected(getContext()));
    }

    @Override
    public void disconnected() throws Exception {
    }

    @Override
    public void notificationKeepAlive() throws Exception {
    }

    @Override
    public void keepAliveTimeout() throws Exception {
    }

    @Override
    public void keepAliveTimer() throws Exception {
    }
}
