// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), written from this project's callers.
package com.iflytek.cloud;

import android.content.Context;

/** The SDK's start-up object; a recognizer is only created once it exists. */
public class SpeechUtility {
    private static SpeechUtility utility;

    public static SpeechUtility getUtility() {
        return utility;
    }

    /** params is "appid=...": no cloud is reached here, so the appid is not checked. */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
