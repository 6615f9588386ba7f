/* Stand-in for FairBid's MediationStartedListener. */
package com.fyber.fairbid.ads.mediation;

/**
 * Reports each network's start outcome.
 */
public interface MediationStartedListener {
    void onNetworkStarted(MediatedNetwork network);

    void onNetworkFailedToStart(MediatedNetwork network, String errorMessage);
}
