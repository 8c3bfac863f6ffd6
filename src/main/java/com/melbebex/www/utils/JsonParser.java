/*
 * Joins speech-recognition words into plain text.
 */
package com.melbebex.www.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音听写结果解析
 */
public class JsonParser {

    /** {"ws":[{"cw":[{"w":".."}]}]} -> 各词连起来 */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate of each word is kept; for example, words "a" then "b"
                // give "ab".
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            // On malformed JSON the error is printed and the text joined so far is returned,
            // possibly "".
            e.printStackTrace();
        }
        return ret.toString();
    }
}
