/*
 * Immutable record of one hardware component as the terminal reports it. Every field is final, set
 * once by the twelve-argument constructor and read back through one getter each. Nothing is
 * validated or derived: strings, dates and enum values come back exactly as they were passed in.
 * Instances are gathered in the list held by HardwareInformationResponse.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.HardwareType;
import com.velneria.timapi.constants.SecurityStatus;

/** One hardware component of the terminal. */
public class Hardware {
    private final HardwareType hardwareType;
    private final String serialNumber;
    private final TimeDate productionDate;
    private final String productVersion;
    private final String firmwareVersion;
    private final SecurityStatus securityStatus;
    private final TimeDate lastCleaningDate;
    /**
     * The imsi, imei and iccid values are plain strings; no format or length check is made on them
     * here.
     */
    private final String imsi;
    private final String imei;
    private final String iccid;
    private final String hardwareAddress;
    private final String hardwareDescription;

    /**
     * Stores each argument with no null or format checks, so any field may be null. Many
     * neighbouring parameters are Strings, so swapping two of them still compiles and only shows
     * up in the stored values.
     */
    public Hardware(HardwareType hardwareType, String serialNumber, TimeDate productionDate, String productVersion, String firmwareVersion, SecurityStatus securityStatus, TimeDate lastCleaningDate, String imsi, String imei, String iccid, String hardwareAddress, String hardwareDescription) {
        this.hardwareType = hardwareType;
        this.serialNumber = serialNumber;
        this.productionDate = productionDate;
        this.productVersion = productVersion;
        this.firmwareVersion = firmwareVersion;
        this.securityStatus = securityStatus;
        this.lastCleaningDate = lastCleaningDate;
        this.imsi = imsi;
        this.imei = imei;
        this.iccid = iccid;
        this.hardwareAddress = hardwareAddress;
        this.hardwareDescription = hardwareDescription;
    }

    public HardwareType getHardwareType() {
        return hardwareType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public TimeDate getProductionDate() {
        return productionDate;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public SecurityStatus getSecurityStatus() {
        return securityStatus;
    }

    public TimeDate getLastCleaningDate() {
        return lastCleaningDate;
    }

    public String getImsi() {
        return imsi;
    }

    public String getImei() {
        return imei;
    }

    public String getIccid() {
        return iccid;
    }

    public String getHardwareAddress() {
        return hardwareAddress;
    }

    public String getHardwareDescription() {
        return hardwareDescription;
    }
}
