/*
 * Pairs a VasInfoListType with a read-only map of VAS details keyed by VasInfoType, both fixed at
 * construction.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.VasInfoListType;
import com.velneria.timapi.constants.VasInfoType;

import java.util.Collections;
import java.util.Map;

public class VasResult {
    private final VasInfoListType vasInfoListType;
    private final Map<VasInfoType, String> vasInformation;

    public VasResult(VasInfoListType vasInfoListType, Map<VasInfoType, String> vasInformation) {
        this.vasInfoListType = vasInfoListType;
        if (vasInformation != null) {
            // The map is wrapped, not copied, so changes to the caller's map stay visible, and a
            // null map stays null.
            this.vasInformation = Collections.unmodifiableMap(vasInformation);
        } else {
            this.vasInformation = null;
        }
    }
    public VasInfoListType getVasInfoListType() {
        return vasInfoListType;
    }

    public Map<VasInfoType, String> getVasInformation() {
        return vasInformation;
    }
}
