package com.ixlevel.base;

/**
 * Tells a caller that a step (usually a load) has ended, with its data and whether it worked.
 */
public interface CompleteCallback<T> {
    void onComplete(T data, boolean success);
}
