/*
 * Gathers ad consent through the User Messaging Platform and starts ads only when the resulting
 * consent state allows ad requests. getConsent posts to the UI thread, refreshes the consent
 * information, shows the form if it is required, and then checks canRequestAds. Only that check
 * sets doInitAds_ConsentGiven and calls MyFyber.initAds.
 */
package org.qtproject.qt5.android.bindings;

import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Ad consent through the User Messaging Platform. Ads start only once the user's answer lets them
 * be requested.
 */
public class MyCMP {

    /**
     * Becomes true only after canRequestAds passes; nothing here sets it back to false.
     */
    public static boolean doInitAds_ConsentGiven = false;

    // Set as soon as MyCMP is used, since revokePersonalizedAdsPermission resets it directly.
    public static ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(MyQtActivity.m_instance);

    /**
     * Asks for the consent form when one is required; when the answer lets ads be requested, ads
     * are started through MyFyber.initAds(). A refusal leaves ads off.
     */
    public static void getConsent() {
        MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {
            // If the update fails, only the error callback runs: it logs, no form is shown and ads
            // stay off.
            consentInformation.requestConsentInfoUpdate(MyQtActivity.m_instance, new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(MyQtActivity.m_instance, formError -> {
                    // A form error is only logged; the check below still runs, so consent given
                    // earlier can still start ads.
                    if (formError != null) {
                        Log.d(MyConstants.LOG_TAG, "MyCMP consent form failed: " + formError.getMessage());
                    }
                    if (consentInformation.canRequestAds()) {
                        doInitAds_ConsentGiven = true;
                        MyFyber.initAds();
                    }
                }),
                requestError -> Log.d(MyConstants.LOG_TAG, "MyCMP consent update failed: " + requestError.getMessage()));
        }});
    }
}
