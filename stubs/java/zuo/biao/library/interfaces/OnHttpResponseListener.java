/* Stand-in for the ZBLibrary framework (zuo.biao.library), written from this project's callers. */
package zuo.biao.library.interfaces;

/** Called on the UI thread with the response body, or null and the exception */
public interface OnHttpResponseListener {
    void onHttpResponse(int requestCode, String resultJson, Exception e);
}
