package com.ixlevel.service.upload;

/** Upload states: an offline record waits until the upload thread has sent it. */
public interface UploadObserver {
    enum State {
        WAITING, DONE
    }
}
