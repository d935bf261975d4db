package com.google.android.play.core.tasks;

// Stand-in for the store's in-app review service, which is not served here: a review request never succeeds, so no review flow is launched.
public class Task<T> {

    private final T result;
    private final boolean successful;

    public Task(T result, boolean successful) {
        this.result = result;
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public T getResult() {
        return result;
    }

    /** The task is already complete, so the listener is called at once. */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
