/*
 * Idle is the state from which Saferpay requests are sent. Each request override asks the context
 * to send and then moves to the state that awaits that reply; balance is the exception, since it
 * completes at once and stays Idle. Commit and rollback choose their action from what the context
 * remembers about the last transaction, and raise a wrong-state error when there is none. Error
 * and invalid replies are dropped here instead of failing a request, as the base class would do.
 */
package com.velneria.timapi.statemachine.saferpay;

import com.velneria.timapi.TimException;

/**
 * No reply is awaited: requests are sent from here, and stray replies are dropped.
 */
public class Idle extends DefaultState {

	public Idle(StateMachine context) {
		super(context);
	}

	@Override
	public void authorizeDirect(boolean commit) throws TimException {
		// The send comes before the state change, so when sending throws a TimException the
		// machine stays Idle and the caller receives the exception.
		getContext().actionSendAuthorizeDirect();
		getContext().setState(new Authorizing(getContext(), commit));
	}

	@Override
	public void authorizeReferenced(boolean commit) throws TimException {
		getContext().actionSendAuthorizeReferenced();
		getContext().setState(new Authorizing(getContext(), commit));
	}

	@Override
	public void refundDirect() throws TimException {
		getContext().actionSendRefundDirect();
		getContext().setState(new Refunding(getContext()));
	}

	@Override
	public void refundReferenced() throws TimException {
		getContext().actionSendRefund();
		getContext().setState(new Refunding(getContext()));
	}

	@Override
	public void captureTransaction() throws TimException {
		// When the staged reference is not a Saferpay transaction id, lookupReference throws
		// IllegalArgumentException before anything is sent, and the state stays Idle.
		getContext().actionSendCaptureLookup();
		getContext().setState(new Capturing(getContext()));
	}

	@Override
	public void cancel() throws TimException {
		getContext().actionSendCancelLookup();
		getContext().setState(new Cancelling(getContext()));
	}

	/**
	 * A refund is captured on commit; any other last transaction needs nothing more.
	 */
	@Override
	public void commit() throws TimException {
		// The uncaptured check must come first, because an uncaptured transaction is also a last
		// transaction; testing conditionHasLastTransaction first would complete the commit without
		// capturing the refund.
		if (getContext().conditionHasUncapturedTransaction()) {
			getContext().actionSendCaptureLast();
			getContext().setState(new Capturing(getContext()));
		} else if (getContext().conditionHasLastTransaction()) {
			getContext().actionCommitCompleted();
		} else {
			getContext().actionErrorWrongState();
		}
	}

	/**
	 * The last transaction is cancelled on rollback.
	 */
	@Override
	public void rollback() throws TimException {
		if (getContext().conditionHasLastTransaction()) {
			getContext().actionSendCancelLast();
			getContext().setState(new Cancelling(getContext()));
		} else {
			getContext().actionErrorWrongState();
		}
	}

	@Override
	public void balance() throws TimException {
		// Nothing is sent, so there is no reply to await and no state change.
		getContext().actionBalance();
	}

	@Override
	public void requestAlias() throws TimException {
		getContext().actionSendInsertAlias();
		getContext().setState(new InsertingAlias(getContext()));
	}

	/**
	 * A stray error reply fails no request and leaves the state unchanged.
	 */
	@Override
	public void responseError() throws TimException {
	}

	@Override
	public void responseInvalid() throws TimException {
	}
}
