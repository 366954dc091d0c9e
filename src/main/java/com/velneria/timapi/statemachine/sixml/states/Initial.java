/*
 * Decides the first move of the state machine on entry: with auto connect on it starts a connect
 * and waits for connected(), which leads to Connected; otherwise it hands over to Disconnected at
 * once.
 */
package com.velneria.timapi.statemachine.sixml.states;

import com.velneria.timapi.statemachine.sixml.AbstractContext;

/**
 * First state after start: connects when auto connect is on, otherwise goes on to Disconnected.
 */
public class Initial extends DefaultState {

    static final String CLASS_NAME = Initial.class.getCanonicalName();

    public Initial(AbstractContext context) {
        super(context);
    }

    @Override
    public void enterState() throws Exception {
        super.enterState();
        if (getContext().conditionIsEnabledAutoConnect()) {
            getContext().actionConnect();
        }
        else {
            getContext().setState(new Disconnected(getContext()));
        }
    }

    @Override
    public void connected() throws Exception {
        getContext().setState(new Connected(getContext()));
    }
}
