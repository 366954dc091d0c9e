/*
 * Waits for the reply to an alias insert; the context reports the alias id, then the machine
 * returns to Idle.
 */
package com.velneria.timapi.statemachine.saferpay;

import com.velneria.timapi.TimException;

/**
 * Awaits the reply to an alias insert.
 */
public class InsertingAlias extends DefaultState {

	public InsertingAlias(StateMachine context) {
		super(context);
	}

	@Override
	public void responseRequest() throws TimException {
		getContext().actionProcessResponseInsertAlias();
		getContext().setState(new Idle(getContext()));
	}
}
