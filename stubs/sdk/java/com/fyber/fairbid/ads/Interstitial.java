/*
 * Stand-in for FairBid's Interstitial placements. A request made before FairBid started is
 * unavailable, one made after it is available; a shown ad reports onShow with its impression,
 * then closes (onHide). Callbacks come later on the main looper.
 */
package com.fyber.fairbid.ads;

import android.app.Activity;
import android.util.Log;

import com.fyber.FairBid;
import com.fyber.fairbid.ads.interstitial.InterstitialListener;

import java.util.HashSet;
import java.util.Set;

public class Interstitial {
    private static InterstitialListener listener;
    private static final Set<String> available = new HashSet<>();

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    public static void request(String placementId) {
        final boolean fill = FairBid.hasStarted();
        Log.d(FairBid.TAG, "interstitial request " + placementId + (fill ? "" : " unavailable"));
        FairBid.post(() -> {
            listener.onRequestStart(placementId, "interstitial-request");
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
        final ImpressionData impression = new ImpressionData(PlacementType.INTERSTITIAL, placementId);
        FairBid.post(() -> {
            if (!shown) {
                listener.onShowFailure(placementId, impression);
                return;
            }
            listener.onShow(placementId, impression);
            listener.onHide(placementId);
        });
    }
}
