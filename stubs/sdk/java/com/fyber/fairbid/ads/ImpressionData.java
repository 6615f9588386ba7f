/*
 * Stand-in for FairBid's ImpressionData: what the stand-in ad that was shown reports of itself.
 */
package com.fyber.fairbid.ads;

public class ImpressionData {
    private final PlacementType placementType;
    private final String placementId;

    ImpressionData(PlacementType placementType, String placementId) {
        this.placementType = placementType;
        this.placementId = placementId;
    }

    public PlacementType getPlacementType() {
        return placementType;
    }

    public String getDemandSource() {
        return "stand-in";
    }

    public String getNetworkInstanceId() {
        return placementId;
    }

    public String getRenderingSdk() {
        return "stand-in";
    }

    /**
     * The payout and currency are fixed, where the SDK reports each impression's own.
     */
    public double getNetPayout() {
        return 0.001;
    }

    public String getCurrency() {
        return "USD";
    }

    public String getJsonString() {
        return "{\"placement_type\":\"" + placementType + "\",\"network_instance_id\":\"" + placementId
                + "\",\"net_payout\":" + getNetPayout() + ",\"currency\":\"" + getCurrency() + "\"}";
    }

    @Override
    public String toString() {
        return getJsonString();
    }
}
