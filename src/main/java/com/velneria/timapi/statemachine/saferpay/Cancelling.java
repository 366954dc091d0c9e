package com.velneria.timapi.statemachine.saferpay;

import com.velneria.timapi.TimException;

/**
 * Awaits the reply to a cancel (cancel reservation or rollback).
 */
public class Cancelling extends DefaultState {

	public Cancelling(StateMachine context) {
		super(context);
	}

	@Override
	public void responseRequest() throws TimException {
		getContext().actionProcessResponseCancel();
		getContext().setState(new Idle(getContext()));
	}
}
