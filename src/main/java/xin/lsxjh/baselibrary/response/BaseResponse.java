/*
 * Plain holder for the four envelope fields, with getters and setters. T is the type the data
 * field is parsed into.
 */
package xin.lsxjh.baselibrary.response;

/**
 * The platform's JSON envelope: {"success":true,"msg":"...","data":...,"hasNext":false}.
 */
public class BaseResponse<T> {
    /**
     * False when the server refused the request even though the HTTP call succeeded; msg then
     * carries the server's reason.
     */
    private boolean success;
    private String msg;
    private T data;
    private boolean hasNext;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
