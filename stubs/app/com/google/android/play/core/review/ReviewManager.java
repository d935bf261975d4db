package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

// Stand-in for the store's in-app review service, which is not served here: a review request never succeeds, so no review flow is launched.
public class ReviewManager {

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(null, false);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        return new Task<>(null, false);
    }
}
