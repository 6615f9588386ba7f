/* Stand-in for the User Messaging Platform's ConsentInformation: the user's kept answer. */
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    Boolean answer;

    ConsentInformation() {}

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        // Succeeds at once and never calls onFailure, while the real request goes over the
        // network.
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return Boolean.TRUE.equals(answer);
    }

    public void reset() {
        answer = null;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
