// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), written from this project's callers.
package com.baidu.ocr.sdk.model;

public class GeneralResult {
    private final String jsonRes;

    public GeneralResult(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    /** {"log_id":..,"words_result":[{"words":".."}],"words_result_num":n} */
    public String getJsonRes() {
        return jsonRes;
    }
}
