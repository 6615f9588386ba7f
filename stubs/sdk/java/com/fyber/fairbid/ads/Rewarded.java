/*
 * Stand-in for FairBid's Rewarded placements (see FullscreenPlacements); a shown ad reports
 * onCompletion with the reward before it closes.
 */
package com.fyber.fairbid.ads;

import android.app.Activity;

import com.fyber.fairbid.ads.rewarded.RewardedListener;

public class Rewarded {
    private static final FullscreenPlacements<RewardedListener> placements = new FullscreenPlacements<>(PlacementType.REWARDED);

    public static void setRewardedListener(RewardedListener rewardedListener) {
        placements.listener = rewardedListener;
    }

    public static void request(String placementId) {
        placements.request(placementId);
    }

    public static boolean isAvailable(String placementId) {
        return placements.isAvailable(placementId);
    }

    public static void show(String placementId, Activity activity) {
        // Always rewards and plays no video; in the SDK a user who skips gets no reward.
        placements.show(placementId, listener -> listener.onCompletion(placementId, true));
    }
}
