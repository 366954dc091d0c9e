/*
 * Immutable result of a system information request; it holds only the NetworkInformation, which
 * may be null.
 */
package com.velneria.timapi;

/** Result of a system information request. */
public class SystemInformationResponse {
    private final NetworkInformation networkInformation;

    public SystemInformationResponse(NetworkInformation networkInformation) {
        this.networkInformation = networkInformation;
    }

    public NetworkInformation getNetworkInformation() {
        return networkInformation;
    }
}
