package com.ixlevel.work.domain;

/**
 * A list envelope whose data is generic, e.g. BaseResponseListData&lt;List&lt;X&gt;&gt;.
 */
public class BaseResponseListData<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
