// Stand-in for the nearby SDK's NearbyConstants: the business types a nearby connection serves.
package com.hihonor.nearbysdk;

public final class NearbyConstants {
    private NearbyConstants() {
    }

    public enum BusinessType {
        NULL, AllType, InstantMessage, Token, Other
    }
}
