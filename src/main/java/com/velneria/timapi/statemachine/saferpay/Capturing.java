package com.velneria.timapi.statemachine.saferpay;

import com.velneria.timapi.TimException;

/**
 * Awaits the reply to a capture (purchase, finalize or commit).
 */
public class Capturing extends DefaultState {

	public Capturing(StateMachine context) {
		super(context);
	}

	@Override
	public void responseRequest() throws TimException {
		getContext().actionProcessResponseCapture();
		getContext().setState(new Idle(getContext()));
	}
}
