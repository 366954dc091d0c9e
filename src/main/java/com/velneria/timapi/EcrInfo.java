/*
 * Carries an EcrInfoType and seven strings: name, manufacturer name, version, serial number,
 * architecture, integrator solution and remote IP. The constructor takes them in that order and
 * stores them without checks.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.EcrInfoType;

/** Information about the ECR sent to the terminal. */
public class EcrInfo {
    private final EcrInfoType type;
    private final String name;
    private final String manufacturerName;
    private final String version;
    private final String serialNumber;
    private final String architecture;
    private final String integratorSolution;
    private final String remoteIp;

    /**
     * All seven strings share one type, so a swapped pair still compiles; callers must keep the
     * argument order.
     */
    public EcrInfo(EcrInfoType type, String name, String manufacturerName, String version, String serialNumber, String architecture, String integratorSolution, String remoteIp) {
        this.type = type;
        this.name = name;
        this.manufacturerName = manufacturerName;
        this.version = version;
        this.serialNumber = serialNumber;
        this.architecture = architecture;
        this.integratorSolution = integratorSolution;
        this.remoteIp = remoteIp;
    }

    public EcrInfoType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public String getVersion() {
        return version;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getArchitecture() {
        return architecture;
    }

    public String getIntegratorSolution() {
        return integratorSolution;
    }

    public String getRemoteIp() {
        return remoteIp;
    }
}
