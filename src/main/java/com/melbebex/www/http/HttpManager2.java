/*
 * Sends URL-encoded form POSTs, one new thread per call, and hands the response body or the
 * exception to the listener on the main thread. The singleton shares only the main-thread handler,
 * and the response is decoded as UTF-8.
 */
package com.melbebex.www.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 表单POST，在后台线程请求，在主线程回调
 */
public class HttpManager2 {
    private static HttpManager2 instance;
    /**
     * Delivers listener callbacks on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HttpManager2 getInstance() {
        if (instance == null) {
            instance = new HttpManager2();
        }
        return instance;
    }

    public void post(Context context, final List<? extends Parameter> params, final String url,
                     final int requestCode, final OnHttpResponseListener listener) {
        // Each call starts its own thread, and nothing here stops it, so the listener runs
        // whenever the request ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // post never returns null, so when the listener runs exactly one of result and
                // error is non-null.
                String result = null;
                Exception error = null;
                try {
                    result = post(url, params);
                } catch (Exception e) {
                    error = e;
                }
                // Final copies that the inner Runnable can capture.
                final String resultJson = result;
                final Exception e = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // listener must not be null; it receives the request code it was given, to
                        // tell concurrent requests apart.
                        listener.onHttpResponse(requestCode, resultJson, e);
                    }
                });
            }
        }).start();
    }

    private static String post(String url, List<? extends Parameter> params) throws Exception {
        StringBuilder body = new StringBuilder();
        // A null parameter list sends an empty body.
        if (params != null) {
            for (Parameter p : params) {
                if (body.length() > 0) body.append('&');
                // The key and String.valueOf(value) are percent-encoded as UTF-8 and joined with
                // "&". For example, key "a b" with value 1 gives "a+b=1", and a null value is sent
                // as "null".
                body.append(URLEncoder.encode(p.key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(p.value), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connect and read each time out after 15 s with a SocketTimeoutException, which
            // reaches the listener as the error.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws an IOException for HTTP status 400 and above, so error
            // responses arrive as an exception and not as a body.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Copies in 4 KB chunks until read signals the end of the stream.
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            // disconnect runs on both success and failure, releasing the connection.
            conn.disconnect();
        }
    }
}
