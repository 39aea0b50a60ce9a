/*
 * Stand-in for Google Play services tasks (not served outside Google's own repository): told when a task completes.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
