/*
 * Immutable result of a hardware information request. It bundles the per-component Hardware list,
 * kernel versions and settings keyed by enum, free-form statistics and the battery state. The
 * constructor only assigns fields, and the getters return them unchanged.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.KernelType;
import com.velneria.timapi.constants.SettingType;
import java.util.List;
import java.util.Map;

/** Result of a hardware information request. */
public class HardwareInformationResponse {
    private final List<Hardware> hardwares;
    private final Map<KernelType, String> kernelVersions;
    private final Map<SettingType, String> settings;
    private final Map<String, String> statistics;
    /**
     * Plain int with no range enforced here; whatever value the builder of this response passes is
     * returned as is.
     */
    private final int batteryLevel;
    private final boolean batteryCharging;

    /**
     * The list and maps are kept by reference, not copied. Later changes to the caller's
     * collections show through the getters, and null collections are accepted.
     */
    public HardwareInformationResponse(List<Hardware> hardwares, Map<KernelType, String> kernelVersions, Map<SettingType, String> settings, Map<String, String> statistics, int batteryLevel, boolean batteryCharging) {
        this.hardwares = hardwares;
        this.kernelVersions = kernelVersions;
        this.settings = settings;
        this.statistics = statistics;
        this.batteryLevel = batteryLevel;
        this.batteryCharging = batteryCharging;
    }

    public List<Hardware> getHardwares() {
        return hardwares;
    }

    public Map<KernelType, String> getKernelVersions() {
        return kernelVersions;
    }

    public Map<SettingType, String> getSettings() {
        return settings;
    }

    public Map<String, String> getStatistics() {
        return statistics;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public boolean getBatteryCharging() {
        return batteryCharging;
    }
}
