/* Stand-in for FairBid's InterstitialListener. */
package com.fyber.fairbid.ads.interstitial;

import com.fyber.fairbid.ads.FullscreenListener;

public interface InterstitialListener extends FullscreenListener {
}
