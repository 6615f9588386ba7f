/*
 * Stand-in for Play In-App Review's ReviewManager: the review flow is granted at once, and its
 * launch is logged; the review card itself belongs to the Play Store.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    ReviewManager() {}

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.d("ReviewManager", "review flow launched");
        return Tasks.forResult(null);
    }
}
