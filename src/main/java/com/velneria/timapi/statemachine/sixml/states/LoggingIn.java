package com.velneria.timapi.statemachine.sixml.states;

import com.velneria.timapi.statemachine.sixml.AbstractContext;

/**
 * Login in progress: the feature request is answered, then the login, then, when brands are
 * fetched, the application information. Success leads to LoggedIn, or to Open when the terminal
 * kept its open shift; failure back to Connected.
 */
public class LoggingIn extends DefaultState {

    static final String CLASS_NAME = LoggingIn.class.getCanonicalName();

    /** 0: waiting for the features, 1: for the login, 2: for the application information. */
    private int step = 0;

    public LoggingIn(AbstractContext context) {
        super(context);
    }

    private void loggedIn() throws Exception {
        AbstractContext c = getContext();
        c.actionCancelTimeout();
        c.actionNotifyLoginCompleted();
        if (c.conditionHasPendingLogin()) {
            c.actionClearPendingEvent();
        }
        c.setState(c.conditionLoginNextOpen() ? new Open(c) : new LoggedIn(c));
    }

    @Override
    public void responseRequest() throws Exception {
        AbstractContext c = getContext();
        c.actionCancelTimeout();
        if (step == 0) {
            c.actionProcessResponseFeatureRequest();
            c.actionLogin();
            c.actionArmTimeoutRequest();
            step = 1;
            return;
        }
        if (step == 1) {
            c.actionProcessResponseLogin();
            if (c.conditionIsEnabledFetchBrands() && !c.conditionIsApplicationInformationNotSupported()) {
                c.actionApplicationInformation();
                c.actionArmTimeoutRequest();
                step = 2;
                return;
            }
        }
        else {
            c.actionProcessResponseApplicationInformation();
        }
        loggedIn();
    }

    /**
     * A failed feature request or login fails the request and returns to Connected; a failed brand
     * fetch leaves the login done.
     */
    @Override
    public void responseError() throws Exception {
        if (step == 2) {
            loggedIn();
            return;
        }
        super.responseError();
        getContext().setState(new Connected(getContext()));
    }

    @Override
    public void responseBusy() throws Exception {
        responseError();
    }

    @Override
    public void responseInvalid() throws Exception {
        if (step == 2) {
            loggedIn();
            return;
        }
        getContext().actionCancelTimeout();
        getContext().actionClearPendingEvent();
        getContext().actionClearPendingCancel();
        getContext().actionErrorInvalidResponse();
        getContext().setState(new Connected(getContext()));
    }

    @Override
    public void timeout() throws Exception {
        if (step == 2) {
            loggedIn();
            return;
        }
        super.timeout();
        getContext().setState(new Connected(getContext()));
    }
}
