/* Part of the FairBid stand-in: what its InterstitialListener and RewardedListener share. */
package com.fyber.fairbid.ads;

public interface FullscreenListener {
    void onShow(String placementId, ImpressionData impressionData);

    void onClick(String placementId);

    void onHide(String placementId);

    void onShowFailure(String placementId, ImpressionData impressionData);

    void onAvailable(String placementId);

    void onUnavailable(String placementId);

    void onRequestStart(String placementId, String requestId);
}
