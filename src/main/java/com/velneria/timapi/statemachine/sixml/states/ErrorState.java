package com.velneria.timapi.statemachine.sixml.states;

import com.velneria.timapi.statemachine.sixml.AbstractContext;

import java.util.logging.Level;

/**
 * Entered after a failure. Drops what is pending and fails a request still running as connection
 * lost; connect starts again through Disconnected, disconnect leads there.
 */
public class ErrorState extends DefaultState {

    static final String CLASS_NAME = ErrorState.class.getCanonicalName();

    public ErrorState(AbstractContext context) {
        super(context);
    }

    /**
     * Must not throw: a failing enterState would enter another ErrorState.
     */
    @Override
    public void enterState() throws Exception {
        super.enterState();
        try {
            getContext().actionCancelTimeout();
            getContext().actionClearPendingEvent();
            getContext().actionClearPendingCancel();
            getContext().actionErrorConnectionLost();
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Exception", e);
        }
    }

    @Override
    public void connect() throws Exception {
        getContext().setState(new Disconnected(getContext()));
        getContext().actionConnect();
    }

    @Override
    public void notificationKeepAlive() throws Exception {
    }

    @Override
    public void keepAliveTimer() throws Exception {
    }
}
