/*
 * Stand-in for FairBid's Rewarded placements. A request made before FairBid started is
 * unavailable, one made after it is available; a shown ad reports onShow with its impression,
 * reports onCompletion with the reward, then closes (onHide). Callbacks come later on the main
 * looper.
 */
package com.fyber.fairbid.ads;

import android.app.Activity;
import android.util.Log;

import com.fyber.FairBid;
import com.fyber.fairbid.ads.rewarded.RewardedListener;

import java.util.HashSet;
import java.util.Set;

public class Rewarded {
    private static RewardedListener listener;
    private static final Set<String> available = new HashSet<>();

    public static void setRewardedListener(RewardedListener rewardedListener) {
        listener = rewardedListener;
    }

    public static void request(String placementId) {
        final boolean fill = FairBid.hasStarted();
        Log.d(FairBid.TAG, "rewarded request " + placementId + (fill ? "" : " unavailable"));
        FairBid.post(() -> {
            listener.onRequestStart(placementId, "rewarded-request");
            if (fill) {
                available.add(placementId);
                listener.onAvailable(placementId);
            } else {
                listener.onUnavailable(placementId);
            }
        });
    }

    public static boolean isAvailable(String placementId) {
        return available.contains(placementId);
    }

    public static void show(String placementId, Activity activity) {
        final boolean shown = available.remove(placementId);
        final ImpressionData impression = new ImpressionData(PlacementType.REWARDED, placementId);
        FairBid.post(() -> {
            if (!shown) {
                listener.onShowFailure(placementId, impression);
                return;
            }
            listener.onShow(placementId, impression);
            listener.onCompletion(placementId, true);
            listener.onHide(placementId);
        });
    }
}
