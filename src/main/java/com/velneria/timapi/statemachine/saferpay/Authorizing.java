package com.velneria.timapi.statemachine.saferpay;

import com.velneria.timapi.TimException;

/**
 * Awaits the reply to an authorization. With commit (a purchase) the authorized transaction is
 * captured next.
 */
public class Authorizing extends DefaultState {

	private final boolean commit;

	public Authorizing(StateMachine context, boolean commit) {
		super(context);
		this.commit = commit;
	}

	@Override
	public void responseRequest() throws TimException {
		if (commit) {
			getContext().actionProcessResponseAuthorizeCommit();
			getContext().setState(new Capturing(getContext()));
		} else {
			getContext().actionProcessResponseTransaction();
			getContext().setState(new Idle(getContext()));
		}
	}
}
