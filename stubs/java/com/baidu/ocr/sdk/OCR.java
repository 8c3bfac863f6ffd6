// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), written from this project's callers.
// Sign-in always succeeds; recognition runs Debian's tesseract on the image file and answers the
// SDK's JSON on the main thread.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class OCR {
    private static OCR instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /**
     * ak, sk and context are ignored and the token is made locally, unlike the SDK, which uses the
     * keys to obtain a token from Baidu's service.
     */
    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        listener.onResult(new AccessToken("local." + System.currentTimeMillis()));
    }

    /** The licence-file sign-in; answered like the AK/SK one. */
    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        listener.onResult(new AccessToken("local." + System.currentTimeMillis()));
    }

    public void release() {
        synchronized (OCR.class) {
            instance = null;
        }
    }

    public void recognizeGeneralBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        recognize(params, listener);
    }

    /**
     * These four calls all run the same local recognition, unlike the SDK, where each goes to its
     * own cloud recognition service.
     */
    public void recognizeAccurateBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        recognize(params, listener);
    }

    public void recognizeGeneralEnhanced(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        recognize(params, listener);
    }

    public void recognizeWebimage(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        recognize(params, listener);
    }

    private void recognize(final GeneralBasicParams params, final OnResultListener<GeneralResult> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final GeneralResult result = new GeneralResult(readImage(params));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(result);
                        }
                    });
                } catch (Exception e) {
                    final OCRError error = e instanceof OCRError ? (OCRError) e : new OCRError("识别失败: " + e, e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(error);
                        }
                    });
                }
            }
        }, "ocr").start();
    }

    private static String readImage(GeneralBasicParams params) throws Exception {
        File image = params.getImageFile();
        if (image == null || !image.isFile()) {
            throw new OCRError("图片文件不存在: " + image, null);
        }
        Process process = new ProcessBuilder("tesseract", image.getAbsolutePath(), "stdout", "-l", "chi_sim+eng").start();
        String out = readAll(process.getInputStream());
        String err = readAll(process.getErrorStream());
        if (process.waitFor() != 0) {
            throw new OCRError("tesseract: " + err.trim(), null);
        }
        JSONArray words = new JSONArray();
        for (String line : out.split("[\\r\\n\\f]+")) {
            // tesseract spaces out Chinese characters; the cloud answers them joined.
            line = line.trim().replaceAll("(?<=[\\u3000-\\u9fff\\uff00-\\uffef])\\s+(?=[\\u3000-\\u9fff\\uff00-\\uffef])", "");
            if (!line.isEmpty()) {
                words.put(new JSONObject().put("words", line));
            }
        }
        return new JSONObject().put("log_id", System.currentTimeMillis())
                .put("words_result", words).put("words_result_num", words.length()).toString();
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
