/* Stand-in for FairBid's BannerOptions: the container that the banner is placed in. */
package com.fyber.fairbid.ads.banner;

import android.view.ViewGroup;

public class BannerOptions {
    private ViewGroup container;

    public BannerOptions placeInContainer(ViewGroup viewGroup) {
        container = viewGroup;
        return this;
    }

    /**
     * Ignored here; the banner stays a fixed 320x50 dp.
     */
    public BannerOptions setAdaptive(boolean adaptive) {
        return this;
    }

    public ViewGroup getContainer() {
        return container;
    }
}
