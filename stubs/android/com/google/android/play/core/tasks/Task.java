package com.google.android.play.core.tasks;

/**
 * Stand-in for Play Core's Task (not served by the registry): a task that has already succeeded
 * with its result, so a success listener is called at once.
 */
public final class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        listener.onSuccess(result);
        return this;
    }
}
