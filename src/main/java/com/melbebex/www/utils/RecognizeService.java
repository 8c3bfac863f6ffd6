/*
 * Runs Baidu OCR text recognition on an image file. Each public method builds the same file-only
 * params and callback and differs only in the recognition call. The callback passes a success's
 * raw JSON or an error's message to answer, which posts it to the main thread for the
 * ServiceListener.
 */
package com.melbebex.www.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

import java.io.File;

/**
 * 文字识别：把结果JSON（出错时为错误信息）在主线程交给ServiceListener
 */
public class RecognizeService {

    public interface ServiceListener {
        void onResult(String result);
    }

    public static void recGeneralBasic(String filePath, ServiceListener listener, Context context) {
        OCR.getInstance(context).recognizeGeneralBasic(params(filePath), callback(listener));
    }

    public static void recAccurateBasic(String filePath, ServiceListener listener, Context context) {
        OCR.getInstance(context).recognizeAccurateBasic(params(filePath), callback(listener));
    }

    public static void recGeneralEnhanced(String filePath, ServiceListener listener, Context context) {
        OCR.getInstance(context).recognizeGeneralEnhanced(params(filePath), callback(listener));
    }

    public static void recWebimage(String filePath, ServiceListener listener, Context context) {
        OCR.getInstance(context).recognizeWebimage(params(filePath), callback(listener));
    }

    private static GeneralBasicParams params(String filePath) {
        GeneralBasicParams param = new GeneralBasicParams();
        // Only the image file is set; every other option keeps its default.
        param.setImageFile(new File(filePath));
        return param;
    }

    private static OnResultListener<GeneralResult> callback(final ServiceListener listener) {
        return new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                // getJsonRes hands over the reply text unparsed, so the listener does its own
                // parsing.
                answer(listener, result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                // Errors arrive through the same onResult call, carrying the message text instead
                // of JSON.
                answer(listener, error.getMessage());
            }
        };
    }

    private static void answer(final ServiceListener listener, final String result) {
        // The call is always posted, even when already on the main thread, so the listener runs
        // later on the main looper. listener must not be null because it is called without a
        // check.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }
}
