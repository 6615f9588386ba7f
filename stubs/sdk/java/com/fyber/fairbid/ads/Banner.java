/*
 * Stand-in for FairBid's Banner placements. The banner is a plain solid-coloured view of a
 * 320x50 dp ad, placed in the container of the options it is shown with; clicking it reports
 * onClick. The first show loads it (onLoad, then onShow with its impression), later on the main
 * looper; a show before FairBid started reports onError. Later shows only make it visible again.
 */
package com.fyber.fairbid.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fyber.FairBid;
import com.fyber.fairbid.ads.banner.BannerError;
import com.fyber.fairbid.ads.banner.BannerListener;
import com.fyber.fairbid.ads.banner.BannerOptions;

public class Banner {
    private static BannerListener listener;
    /**
     * One banner view serves every placement, and hide and destroy act on it whatever placementId
     * they get, where the SDK keeps a banner per placement.
     */
    private static View banner;

    public static void setBannerListener(BannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void show(String placementId, BannerOptions options, Activity activity) {
        final ViewGroup container = options.getContainer();
        if (banner != null && banner.getParent() == container) {
            banner.setVisibility(View.VISIBLE);
            return;
        }
        FairBid.post(() -> {
            if (banner != null && banner.getParent() == container) return;
            if (!FairBid.hasStarted()) {
                listener.onError(placementId, new BannerError("FairBid has not started"));
                return;
            }
            float density = activity.getResources().getDisplayMetrics().density;
            banner = new View(activity);
            banner.setBackgroundColor(0xFFFF9800);
            banner.setLayoutParams(new FrameLayout.LayoutParams((int) (320 * density), (int) (50 * density)));
            banner.setOnClickListener(view -> listener.onClick(placementId));
            container.addView(banner);
            Log.d(FairBid.TAG, "banner loaded " + placementId);
            listener.onLoad(placementId);
            listener.onShow(placementId, new ImpressionData(PlacementType.BANNER, placementId));
        });
    }

    public static void hide(String placementId) {
        if (banner != null) banner.setVisibility(View.GONE);
    }

    public static void destroy(String placementId) {
        if (banner != null && banner.getParent() != null) ((ViewGroup) banner.getParent()).removeView(banner);
        banner = null;
    }
}
