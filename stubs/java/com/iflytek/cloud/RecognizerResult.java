// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), written from this project's callers.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    /** The dictation JSON: {"sn":..,"ls":..,"ws":[{"cw":[{"w":".."}]}]}. */
    public String getResultString() {
        return resultString;
    }
}
