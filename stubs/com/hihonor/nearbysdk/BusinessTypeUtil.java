// Stand-in for the nearby SDK's BusinessTypeUtil: maps the int business type of the binder calls
// to NearbyConstants.BusinessType (its ordinal; out of range gives NULL).
package com.hihonor.nearbysdk;

public final class BusinessTypeUtil {
    private BusinessTypeUtil() {
    }

    public static NearbyConstants.BusinessType getBusinessType(int type) {
        NearbyConstants.BusinessType[] types = NearbyConstants.BusinessType.values();
        return type >= 0 && type < types.length ? types[type] : NearbyConstants.BusinessType.NULL;
    }

    public static int getBusinessTypeId(NearbyConstants.BusinessType type) {
        return type == null ? 0 : type.ordinal();
    }
}
