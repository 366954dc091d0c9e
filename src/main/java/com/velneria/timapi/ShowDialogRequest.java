/*
 * Mutable request bean for a terminal dialog, filled through setters and passed as is to
 * Terminal.showDialog and initTransactionWithDialog.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.ResourceId;

/** A dialog to show on the terminal. */
public class ShowDialogRequest {
    private ResourceId resourceId;
    private String language;
    /**
     * Starts at Java's default 0 and the resource id and language at null; no values are checked
     * or defaulted here.
     */
    private int timeout;

    public ResourceId getResourceId() {
        return resourceId;
    }

    public void setResourceId(ResourceId resourceId) {
        this.resourceId = resourceId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
