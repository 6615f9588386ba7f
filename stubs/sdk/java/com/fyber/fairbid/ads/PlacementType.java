/* Stand-in for FairBid's PlacementType, with its internal codes. */
package com.fyber.fairbid.ads;

public enum PlacementType {
    BANNER, INTERSTITIAL, REWARDED;

    public int getInternalCode() {
        return ordinal();
    }
}
