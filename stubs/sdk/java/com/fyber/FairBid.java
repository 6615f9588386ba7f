/*
 * Stand-in for the FairBid ads SDK's entry point (com.fyber.FairBid), written from the project's
 * callers. Starting it makes ads available to the placements' requests; its listener hears one
 * started network later on the main looper, as the SDK's callbacks come.
 */
package com.fyber;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fyber.fairbid.ads.mediation.MediatedNetwork;
import com.fyber.fairbid.ads.mediation.MediationStartedListener;

public class FairBid {
    public static final String TAG = "FairBid";
    private static boolean started;
    private final String appId;
    private MediationStartedListener mediationStartedListener;

    private FairBid(String appId) {
        this.appId = appId;
    }

    public static FairBid configureForAppId(String appId) {
        return new FairBid(appId);
    }

    public FairBid enableLogs() {
        return this;
    }

    /**
     * Does nothing here, where the SDK stops placements from being requested on their own.
     */
    public FairBid disableAutoRequesting() {
        return this;
    }

    public FairBid withMediationStartedListener(MediationStartedListener listener) {
        mediationStartedListener = listener;
        return this;
    }

    public void start(Activity activity) {
        started = true;
        Log.d(TAG, "started " + appId);
        if (mediationStartedListener != null) {
            final MediationStartedListener listener = mediationStartedListener;
            // One made-up network is reported and never a failure, where the SDK reports each
            // mediated network.
            post(() -> listener.onNetworkStarted(new MediatedNetwork("stand-in", "1.0")));
        }
    }

    public static boolean hasStarted() {
        return started;
    }

    /** Runs an SDK callback later on the main looper. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static class Settings {
        public static void setMuted(boolean muted) {
            Log.d(TAG, "muted " + muted);
        }
    }
}
