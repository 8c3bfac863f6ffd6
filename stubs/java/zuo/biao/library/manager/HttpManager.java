/* Stand-in for the ZBLibrary framework (zuo.biao.library), written from this project's callers. */
package zuo.biao.library.manager;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.util.JSON;

/**
 * HTTP off the UI thread; the listener gets the body (null unless the status is 2xx) or the
 * exception on the UI thread.
 */
public class HttpManager {
    private static final HttpManager instance = new HttpManager();

    public static HttpManager getInstance() {
        return instance;
    }

    public void get(List<Parameter> paramList, String url, int requestCode, OnHttpResponseListener listener) {
        String query = encode(paramList);
        request(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query,
                null, null, requestCode, false, listener);
    }

    /** Form POST */
    public void post(List<Parameter> paramList, String url, int requestCode, OnHttpResponseListener listener) {
        request(url, "application/x-www-form-urlencoded; charset=UTF-8", bytes(encode(paramList)),
                requestCode, false, listener);
    }

    /**
     * Multipart POST of the fields and a PNG file part named fileKey. The listener gets the server's
     * status_code and message, or 0, null and the exception.
     */
    public void upload(List<Parameter> paramList, String fileKey, byte[] data, String url, OnHttpResponseListener listener) {
        String boundary = "----ZBLibrary" + System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Parameter p : paramList) {
            write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.key
                    + "\"\r\n\r\n" + p.value + "\r\n");
        }
        write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey
                + "\"; filename=\"" + fileKey + ".png\"\r\nContent-Type: image/png\r\n\r\n");
        body.write(data, 0, data.length);
        write(body, "\r\n--" + boundary + "--\r\n");
        request(url, "multipart/form-data; boundary=" + boundary, body.toByteArray(), 0, true, listener);
    }

    private void request(final String url, final String contentType, final byte[] body, final int requestCode,
                         final boolean statusFromBody, final OnHttpResponseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = requestCode;
                String result = null;
                Exception error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", contentType);
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(body);
                        }
                    }
                    if (conn.getResponseCode() / 100 == 2) {
                        result = read(conn.getInputStream());
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    error = e;
                }
                if (statusFromBody) {
                    JSONObject object = JSON.parseObject(result);
                    if (object != null) {
                        code = object.getIntValue("status_code");
                        result = object.containsKey("message") ? object.getString("message") : result;
                    }
                }
                final int c = code;
                final String r = result;
                final Exception e = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onHttpResponse(c, r, e);
                    }
                });
            }
        }, "HttpManager").start();
    }

    private static String encode(List<Parameter> paramList) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Parameter p : paramList) {
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p.key, "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(p.value), "UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = bytes(s);
        out.write(b, 0, b.length);
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
