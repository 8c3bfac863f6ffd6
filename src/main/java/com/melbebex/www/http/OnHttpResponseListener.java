/*
 * Callback through which one request's outcome is delivered, tagged with the caller's requestCode.
 */
package com.melbebex.www.http;

/**
 * 请求结果：成功时resultJson为返回内容、e为null；失败时resultJson为null
 */
public interface OnHttpResponseListener {
    void onHttpResponse(int requestCode, String resultJson, Exception e);
}
