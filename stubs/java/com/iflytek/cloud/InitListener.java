// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), written from this project's callers.
package com.iflytek.cloud;

public interface InitListener {
    /** code 0 = ready. */
    void onInit(int code);
}
