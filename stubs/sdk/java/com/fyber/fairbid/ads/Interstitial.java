/* Stand-in for FairBid's Interstitial placements (see FullscreenPlacements). */
package com.fyber.fairbid.ads;

import android.app.Activity;

import com.fyber.fairbid.ads.interstitial.InterstitialListener;

public class Interstitial {
    private static final FullscreenPlacements<InterstitialListener> placements = new FullscreenPlacements<>(PlacementType.INTERSTITIAL);

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        placements.listener = interstitialListener;
    }

    public static void request(String placementId) {
        placements.request(placementId);
    }

    public static boolean isAvailable(String placementId) {
        return placements.isAvailable(placementId);
    }

    /**
     * Ignores the activity and shows no screen, where the SDK shows the ad full screen.
     */
    public static void show(String placementId, Activity activity) {
        placements.show(placementId, listener -> {});
    }
}
