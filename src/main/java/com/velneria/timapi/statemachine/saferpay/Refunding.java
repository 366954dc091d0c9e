package com.velneria.timapi.statemachine.saferpay;

import com.velneria.timapi.TimException;

/**
 * Awaits the reply to a refund, which is captured on commit.
 */
public class Refunding extends DefaultState {

	public Refunding(StateMachine context) {
		super(context);
	}

	@Override
	public void responseRequest() throws TimException {
		getContext().actionProcessResponseTransaction();
		getContext().setState(new Idle(getContext()));
	}
}
