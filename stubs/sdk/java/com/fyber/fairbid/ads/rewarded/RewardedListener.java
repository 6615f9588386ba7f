/* Stand-in for FairBid's RewardedListener. */
package com.fyber.fairbid.ads.rewarded;

import com.fyber.fairbid.ads.FullscreenListener;

/**
 * Fullscreen events plus reward completion.
 */
public interface RewardedListener extends FullscreenListener {
    void onCompletion(String placementId, boolean userRewarded);
}
