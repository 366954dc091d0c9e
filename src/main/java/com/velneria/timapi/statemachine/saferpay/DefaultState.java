package com.velneria.timapi.statemachine.saferpay;

import com.velneria.timapi.TimException;

/**
 * Base of the Saferpay states. A request is refused while a reply is awaited; a reply that no
 * state waits for is dropped, and a failed reply fails the running request and returns to Idle.
 */
public abstract class DefaultState {

	private final StateMachine context;

	protected DefaultState(StateMachine context) {
		this.context = context;
	}

	public StateMachine getContext() {
		return context;
	}

	// REQUESTS

	public void authorizeDirect(boolean commit) throws TimException {
		context.actionErrorRequestInProgress();
	}

	public void authorizeReferenced(boolean commit) throws TimException {
		context.actionErrorRequestInProgress();
	}

	public void refundDirect() throws TimException {
		context.actionErrorRequestInProgress();
	}

	public void refundReferenced() throws TimException {
		context.actionErrorRequestInProgress();
	}

	public void captureTransaction() throws TimException {
		context.actionErrorRequestInProgress();
	}

	public void cancel() throws TimException {
		context.actionErrorRequestInProgress();
	}

	public void commit() throws TimException {
		context.actionErrorRequestInProgress();
	}

	public void rollback() throws TimException {
		context.actionErrorRequestInProgress();
	}

	public void balance() throws TimException {
		context.actionErrorRequestInProgress();
	}

	public void requestAlias() throws TimException {
		context.actionErrorRequestInProgress();
	}

	// EVENTS

	public void responseRequest() throws TimException {
	}

	public void responseError() throws TimException {
		context.actionFailResponseError();
		context.setState(new Idle(context));
	}

	public void responseInvalid() throws TimException {
		context.actionFailResponseInvalid();
		context.setState(new Idle(context));
	}
}
