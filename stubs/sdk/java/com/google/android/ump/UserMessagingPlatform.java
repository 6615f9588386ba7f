/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump), written from MyCMP's
 * calls. The consent form is a plain dialog whose two buttons give or refuse consent; it is shown
 * only while the user has not answered, and the answer is kept until ConsentInformation.reset.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public final class UserMessagingPlatform {
    private static final ConsentInformation consentInformation = new ConsentInformation();

    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (consentInformation.answer != null) {
            listener.onConsentFormDismissed(null);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Personalised ads")
                .setMessage("May this app and its ad partners use your data to personalise ads?")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> {
                    consentInformation.answer = true;
                    listener.onConsentFormDismissed(null);
                })
                .setNegativeButton("Do not consent", (dialog, which) -> {
                    consentInformation.answer = false;
                    listener.onConsentFormDismissed(null);
                })
                .show();
    }
}
