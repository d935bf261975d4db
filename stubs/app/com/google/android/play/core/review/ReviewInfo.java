package com.google.android.play.core.review;

// Stand-in for the store's in-app review service, which is not served here: a review request never succeeds, so no review flow is launched.
public class ReviewInfo {
}
