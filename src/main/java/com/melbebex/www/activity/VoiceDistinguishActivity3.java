/*
 * Runs a press-and-hold dictation screen: the record view's callbacks start and stop an iFlytek
 * SpeechRecognizer, and each recognised chunk is appended to the text field, which can be returned
 * to the calling screen. onRecordStart resets the elapsed time, starts a one-second Timer, starts
 * the wave view and calls getSpeak, which sets the recogniser's parameters and starts listening.
 * Recogniser callbacks run printResult, which merges the new text after what the field already
 * holds. Stopping or cancelling goes through onRecordCancel, which stops the timer and resets the
 * tips. Saving puts the text into a RESULT_OK intent and finishes.
 */
package com.melbebex.www.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.utils.FastDialogUtils2;
import com.melbebex.www.utils.JsonParser;
import com.melbebex.www.view.LineWaveVoiceView;
import com.melbebex.www.view.RecordAudioView;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceDistinguishActivity3 extends BaseActivity implements View.OnClickListener, RecordAudioView.IRecordAudioListener {

    public static String TAG = VoiceDistinguishActivity3.class.getSimpleName();

    @InjectView(R.id.tv_tips)
    TextView tvRecordTips;
    private long recordTotalTime;
    /**
     * The limit checked by updateTimerUI. The static constants below are initialised before any
     * instance, so this field already gets 600000 ms.
     */
    private long maxRecordTime = DEFAULT_MAX_RECORD_TIME;
    private long minRecordTime = DEFAULT_MIN_RECORD_TIME;
    private static final long DEFAULT_MIN_RECORD_TIME = 2000; //2秒
    private static final long DEFAULT_MAX_RECORD_TIME = 10 * 60 * 1000;//10分钟
    private static final int DEFAULT_MIN_TIME_UPDATE_TIME = 1000; //1000ms
    public static int volume;

    @InjectView(R.id.etSpeak)
    EditText etSpeak;

    @InjectView(R.id.iv_back_operate)
    ImageView mIvBack;

    @InjectView(R.id.tv_left_operate)
    TextView mTvLeftOperate;

    @InjectView(R.id.iv_right_operate)
    ImageView mViewRight;

    @InjectView(R.id.tv_top_title)
    TextView mTvTitle;

    @InjectView(R.id.tv_right_operate)
    TextView mTvRightOperate;

    @InjectView(R.id.ll_right)
    LinearLayout mViewRightLinearLayout;

    @InjectView(R.id.ll_left)
    LinearLayout mViewLeftLinearLayout;

    @InjectView(R.id.iv_speak)
    RecordAudioView recordAudioView;

    @InjectView(R.id.horvoiceview)
    LineWaveVoiceView mHorVoiceView;

    /**
     * Index 0 is the idle hint that updateCancelUi shows; index 1 is the hint that onFingerPress
     * shows while the finger is down. init fills them in that order.
     */
    private String[] recordStatusDescription;

    private String audioFileName;
    private Timer timer;
    private TimerTask timerTask;
    private Handler mainHandler;

    // 语音听写对象
    SpeechRecognizer mIat;
    // 语音听写UI
    RecognizerDialog mIatDialog;
    // 用HashMap存储听写结果
    HashMap<String, String> mIatResults = new LinkedHashMap<>();

    private String mEngineType = "cloud";
    private int ret = 0;// 函数调用返回值
    private boolean isEndOfSpeech = false;


    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                showToast("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            Log.d(TAG, "onBeginOfSpeech");
            // The progress dialog stays up while speech is being captured. onEndOfSpeech, onError
            // or printResult closes it.
            mDialogHelper.startProgressDialog();
        }

        @Override
        public void onError(SpeechError error) {
            Log.d(TAG, error.getPlainDescription(true));
            mDialogHelper.stopProgressDialog();
            // The same toast appears for every error code; only the log shows the SDK's
            // description.
            showToast("(您没有说话)，可能是录音机权限被禁");
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            Log.d(TAG, "onEndOfSpeech：");
            mDialogHelper.stopProgressDialog();
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, results.getResultString());
            printResult(results);
            if (isLast) {
                if (isEndOfSpeech) {
                    isEndOfSpeech = false;
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // 记录当前音量
            Log.d(TAG, "返回音频数据：" + data.length);
            // The static field is shared by every instance of this screen. The parameter shadows
            // it, so the class name is needed to reach it.
            VoiceDistinguishActivity3.volume = volume;
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 获取与云端的会话id
            if (20001 == eventType) {
                String sid = obj.getString("session_id");
                Log.d(TAG, "session id =" + sid);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_distinguish2);
        ButterKnife.inject(this);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
    }

    @Override
    public void init() {
        mTvTitle.setText("语音识别");
        mIvBack.setImageResource(R.drawable.bt_general_back_selector);
        mTvLeftOperate.setText("返回");
        mViewRight.setVisibility(View.VISIBLE);
        mTvRightOperate.setVisibility(View.VISIBLE);
        mViewRight.setImageResource(R.drawable.bt_save_new_selector);
        mTvRightOperate.setText("保存");
        recordStatusDescription = new String[]{
                getString(R.string.ar_feed_sound_press_record),
                getString(R.string.ar_feed_sound_cancel)
        };

        mainHandler = new Handler();
        // This must run after mainHandler is created and before any recording can start, because
        // getSpeak and the timer both use the objects it builds.
        initUtility();
    }

    @Override
    public void addListeners() {
        mViewLeftLinearLayout.setOnClickListener(this);
        mViewRightLinearLayout.setOnClickListener(this);
        etSpeak.setOnTouchListener(new EditOnTouchListener());
        recordAudioView.setRecordAudioListener(this);
    }

    private void initUtility() {
        // 使用SpeechUtility.createUtility()进行初始化
        if (SpeechUtility.getUtility() == null) {
            // The SDK utility is created once per process. Later instances reuse it and only
            // create their own recogniser and dialog.
            SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_APP_ID");
        }
        // 1.创建SpeechRecognizer对象，第2个参数：本地听写时传InitListener
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        // 2.创建听写UI
        mIatDialog = new RecognizerDialog(this, mInitListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                // Two listeners are passed. The first returns the text exactly as the save button
                // does and does nothing more on empty text. The second finishes without setting a
                // result.
                FastDialogUtils2.getInstance().createCustomDialog3(this, "提示", "是否保存内容?", "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!"".equals(etSpeak.getText().toString())) {
                            Intent intent = new Intent();
                            intent.putExtra("RESULT_TAG", 102);
                            intent.putExtra("RESULT_CONTENT", etSpeak.getText().toString());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            showToast("请语音识别内容!");
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;
            case R.id.ll_right:
                // Empty text shows a toast and keeps the screen open. Otherwise RESULT_TAG 102 and
                // the text go back with RESULT_OK.
                if (!"".equals(etSpeak.getText().toString())) {
                    Intent intent = new Intent();
                    intent.putExtra("RESULT_TAG", 102);
                    intent.putExtra("RESULT_CONTENT", etSpeak.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast("请语音识别内容!");
                }
                break;
        }
    }

    @Override
    public boolean onRecordPrepare() {
        return true;
    }

    @Override
    public String onRecordStart() {

        recordTotalTime = 0;

        // A cancelled java.util.Timer cannot schedule again. onRecordCancel cancels it, so each
        // recording needs a new Timer and task.
        initTimer();

        // With a delay of 0 the first tick fires at once and counts 1000 ms. The 600th tick, about
        // 599 s in, brings recordTotalTime to 600000 and stops the recording.
        timer.schedule(timerTask, 0, DEFAULT_MIN_TIME_UPDATE_TIME);

        // The name is always test.3gp, so every recording uses the same path. The recogniser saves
        // its own audio to iat.wav, set in setParam.
        audioFileName = Environment.getExternalStorageDirectory() + "/msc/" + createAudioName();
        mHorVoiceView.startRecord();
        getSpeak();

        return audioFileName;
    }

    @Override
    public boolean onRecordStop() {
        // Stopping ends listening, so what was heard is still recognised; then it shares the
        // cancel path. Both return false.
        if (mIat != null) {
            mIat.stopListening();
        }
        onRecordCancel();
        return false;
    }

    @Override
    public boolean onRecordCancel() {
        // Cancelling the timer here stops further ticks, so updateTimerUI cannot call invokeStop
        // again after a stop.
        if (timer != null) {
            timer.cancel();
        }
        if (mIat != null && mIat.isListening()) {
            // a cancelled recording is not recognised
            mIat.cancel();
        }
        updateCancelUi();
        return false;
    }

    @Override
    public void onSlideTop() {
        mHorVoiceView.setVisibility(View.INVISIBLE);
        tvRecordTips.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onFingerPress() {
        mHorVoiceView.setVisibility(View.VISIBLE);
        tvRecordTips.setVisibility(View.VISIBLE);
        tvRecordTips.setText(recordStatusDescription[1]);
    }

    public String createAudioName() {
        return "test.3gp";
    }

    private void initTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                //进行UI操作
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        recordTotalTime += DEFAULT_MIN_TIME_UPDATE_TIME;
                        updateTimerUI();
                    }
                });
            }
        };
    }

    class EditOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.etSpeak:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            etSpeak.setCursorVisible(true);
                            break;
                    }
            }
            // Returning false lets the EditText handle the touch as usual; only the cursor is made
            // visible on press.
            return false;
        }
    }

    private void updateTimerUI() {

        //超过了最大时间，自动停止
        if (recordTotalTime >= maxRecordTime) {
            // This hands control back to the record view, which is expected to end in onRecordStop
            // and cancel the timer.
            recordAudioView.invokeStop();
            return;
        }
    }

    private void updateCancelUi() {
        // It is marked ended before the views are reset. getSpeak clears the flag again when the
        // next recording starts.
        isEndOfSpeech = true;
        mHorVoiceView.setVisibility(View.INVISIBLE);
        tvRecordTips.setVisibility(View.VISIBLE);
        tvRecordTips.setText(recordStatusDescription[0]);
        mHorVoiceView.stopRecord();
    }

    private void deleteTempFile() {
        // Does nothing when no recording has started. Otherwise it removes the file at the path
        // that onRecordStart built, if the file exists.
        if (audioFileName != null) {
            File file = new File(audioFileName);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled first so no tick can post to views after the activity is gone.
        // Then the recogniser session is cancelled and its resources are released.
        if (timer != null) {
            timer.cancel();
        }
        if (mIat != null) {
            // 退出时释放连接
            mIat.cancel();
            mIat.destroy();
        }
    }

    private void getSpeak() {
        isEndOfSpeech = false;
        if (mIat == null) {
            showToast("创建mIat对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
            return;
        }
        // 清空听写结果
        mIatResults.clear();
        // 设置参数
        setParam();
        // 不显示听写对话框
        ret = mIat.startListening(mRecognizerListener);
        // A non-zero return means listening did not start, so no recogniser callbacks close the
        // dialog. The dialog is therefore stopped below in either case.
        if (ret != 0) {
            showToast("听写失败,错误码：" + ret);
        }
        mDialogHelper.stopProgressDialog();
    }

    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        // sn stays null if the JSON cannot be parsed, and becomes an empty string if the field is
        // absent. LinkedHashMap accepts either as a key.
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.clear();
        isEndOfSpeech = true;
        // The current field text goes in first, under the key "key", and the new chunk goes in
        // after it. Insertion order then puts the old text first: a field holding "你好" plus a
        // chunk "世界" gives "你好世界".
        if (!"".equals(etSpeak.getText().toString())) {
            mIatResults.put("key", etSpeak.getText().toString());
        }
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        etSpeak.setText(resultBuffer.toString());
        // Moves the caret to the end of the merged text so further typing continues after it.
        etSpeak.setSelection(etSpeak.length());
        mDialogHelper.stopProgressDialog();
    }

    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        String language = "zh_cn";
        // language is fixed to "zh_cn", so the English branch never runs.
        if (language.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
            mIat.setParameter("accent", null);
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", "zh_cn");
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "2000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "2000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "0");
        // 设置音频保存格式和路径
        mIat.setParameter("audio_format", "wav");
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    public static byte[] readAudioFile(Context context, String filename) {
        try {
            // The buffer is sized by available() and filled with one read. Any IOException is
            // printed and null is returned.
            FileInputStream fin = new FileInputStream(filename);

            int length = fin.available();

            byte[] buffer = new byte[length];
            fin.read(buffer);

            fin.close();
            return buffer;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
