package com.ixlevel.base;

/**
 * Result of BaseActivity.getDataFromServer: what is one of the RequestVo result codes.
 */
public interface DataCallback<T> {
    void processData(T data, int what);
}
