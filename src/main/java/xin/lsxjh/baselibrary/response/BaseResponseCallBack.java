package xin.lsxjh.baselibrary.response;

/**
 * Result of one request: onSuccess gets the parsed envelope (which may still carry success=false and
 * the server's msg); onFail gets the HTTP status (or -1 when the reply could not be read) and a message.
 */
public interface BaseResponseCallBack<T> {
    void onSuccess(BaseResponse<T> response);

    void onFail(int code, String msg);
}
