// Stand-in for the iFlytek MSC speech SDK's dictation dialog (com.iflytek.cloud.ui), written from this
// project's callers. They create it but never show it.
package com.iflytek.cloud.ui;

import android.content.Context;

import com.iflytek.cloud.InitListener;

public class RecognizerDialog {
    public RecognizerDialog(Context context, InitListener listener) {
    }
}
