/* Stand-in for FairBid's UserInfo: the consents it is given are logged. */
package com.fyber.fairbid.user;

import android.content.Context;
import android.util.Log;

import com.fyber.FairBid;

public class UserInfo {
    public static void setGdprConsent(boolean consent, Context context) {
        Log.d(FairBid.TAG, "GDPR consent " + consent);
    }

    public static void setLgpdConsent(boolean consent, Context context) {
        Log.d(FairBid.TAG, "LGPD consent " + consent);
    }
}
