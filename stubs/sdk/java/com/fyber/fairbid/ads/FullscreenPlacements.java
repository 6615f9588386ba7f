/*
 * The FairBid stand-in's full-screen placements, interstitial or rewarded. A request made before
 * FairBid started is unavailable, one made after it is available; a shown ad reports onShow with
 * its impression, then closes (onHide). Callbacks come later on the main looper.
 */
package com.fyber.fairbid.ads;

import android.util.Log;

import com.fyber.FairBid;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

final class FullscreenPlacements<L extends FullscreenListener> {
    private final PlacementType placementType;
    private final Set<String> available = new HashSet<>();
    L listener;

    FullscreenPlacements(PlacementType placementType) {
        this.placementType = placementType;
    }

    void request(String placementId) {
        final boolean fill = FairBid.hasStarted();
        String kind = placementType.name().toLowerCase();
        Log.d(FairBid.TAG, kind + " request " + placementId + (fill ? "" : " unavailable"));
        FairBid.post(() -> {
            // Every request gets the same fixed id, where the SDK gives each request its own.
            listener.onRequestStart(placementId, kind + "-request");
            if (fill) {
                available.add(placementId);
                listener.onAvailable(placementId);
            } else {
                listener.onUnavailable(placementId);
            }
        });
    }

    boolean isAvailable(String placementId) {
        return available.contains(placementId);
    }

    /** Shows the ad; whenShown runs between onShow and onHide. */
    void show(String placementId, Consumer<L> whenShown) {
        final boolean shown = available.remove(placementId);
        final ImpressionData impression = new ImpressionData(placementType, placementId);
        FairBid.post(() -> {
            if (!shown) {
                listener.onShowFailure(placementId, impression);
                return;
            }
            listener.onShow(placementId, impression);
            whenShown.accept(listener);
            listener.onHide(placementId);
        });
    }
}
