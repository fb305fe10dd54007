package com.ixlevel.login;

import android.os.Handler;

/**
 * One step of the login task chain: takes the previous step's result and returns its own. Progress
 * text may be sent to the handler as message 1000.
 */
public interface TaskHandler<T> {
    T run(T input, Handler handler);
}
