package com.ixlevel.base;

/**
 * A load's end; the same contract as CompleteCallback.
 */
public interface LoadCallback<T> extends CompleteCallback<T> {
}
