/*
 * Immutable holder for the terminal's IP address, mask, gateway and DNS as four unparsed strings,
 * wrapped by SystemInformationResponse. No address format is checked, and any of the four may be
 * null.
 */
package com.velneria.timapi;

/** Network settings of the terminal. */
public class NetworkInformation {
    private final String terminalIp;
    private final String terminalIpMask;
    private final String terminalIpGw;
    private final String terminalIpDns;

    public NetworkInformation(String terminalIp, String terminalIpMask, String terminalIpGw, String terminalIpDns) {
        this.terminalIp = terminalIp;
        this.terminalIpMask = terminalIpMask;
        this.terminalIpGw = terminalIpGw;
        this.terminalIpDns = terminalIpDns;
    }

    public String getTerminalIp() {
        return terminalIp;
    }

    public String getTerminalIpMask() {
        return terminalIpMask;
    }

    public String getTerminalIpGw() {
        return terminalIpGw;
    }

    public String getTerminalIpDns() {
        return terminalIpDns;
    }
}
