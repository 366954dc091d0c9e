/*
 * Immutable record handed to listeners when a request completes, naming the terminal, the
 * exception and the request type.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.RequestType;

/** Event handed to the listeners when a request completes. */
public class TimEvent {
    private final Terminal terminal;
    private final TimException exception;
    private final RequestType requestType;

    /**
     * Stores all three values as given. Nothing rejects null.
     */
    public TimEvent(Terminal terminal, TimException exception, RequestType requestType) {
        this.terminal = terminal;
        this.exception = exception;
        this.requestType = requestType;
    }

    public Terminal getTerminal() {
        return terminal;
    }

    public TimException getException() {
        return exception;
    }

    public RequestType getRequestType() {
        return requestType;
    }
}
