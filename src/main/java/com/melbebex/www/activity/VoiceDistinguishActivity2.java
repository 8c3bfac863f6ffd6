/*
 * Lets the user dictate text with the iFlytek speech recognizer and returns the recognized text to
 * the calling activity. Pressing the record view (onFingerPress) opens a progress dialog and
 * starts listening through getSpeak and setParam. Each recognizer result then flows through
 * printResult, which appends it to the EditText. Separately, onRecordStart runs a one-second Timer
 * whose ticks are posted to the main thread and request a stop once the maximum length is reached,
 * while onRecordStop and onRecordCancel stop that timer and restore the idle prompt. The title
 * bar's left and right buttons return the text as an activity result.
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

/**
 * 语音识别二
 */
public class VoiceDistinguishActivity2 extends BaseActivity implements View.OnClickListener, RecordAudioView.IRecordAudioListener {
    public static String TAG = VoiceDistinguishActivity2.class.getSimpleName();
    public static int volume;
    @InjectView(R.id.tv_top_title)
    TextView mTvTitle;
    @InjectView(R.id.iv_back_operate)
    ImageView mIvBack;
    @InjectView(R.id.tv_left_operate)
    TextView mTvLeftOperate;
    @InjectView(R.id.iv_right_operate)
    ImageView mViewRight;
    @InjectView(R.id.tv_right_operate)
    TextView mTvRightOperate;
    @InjectView(R.id.ll_right)
    LinearLayout mViewRightLinearLayout;
    @InjectView(R.id.ll_left)
    LinearLayout mViewLeftLinearLayout;
    @InjectView(R.id.etSpeak)
    EditText etSpeak;
    @InjectView(R.id.iv_speak)
    RecordAudioView recordAudioView;
    @InjectView(R.id.horvoiceview)
    LineWaveVoiceView mHorVoiceView;
    @InjectView(R.id.tv_tips)
    TextView tvRecordTips;
    //录制长度统计
    private long recordTotalTime;
    //计时器
    private Timer timer;
    private TimerTask timerTask;
    private Handler mainHandler;
    //最大录音时长
    private long maxRecordTime = DEFAULT_MAX_RECORD_TIME;
    //最小录音时长
    private long minRecordTime = DEFAULT_MIN_RECORD_TIME;
    //录音完成的文件地址
    private String audioFileName;
    /**
     * Serves as both the timer period and the amount each tick adds to recordTotalTime, in
     * milliseconds.
     */
    private static final int DEFAULT_MIN_TIME_UPDATE_TIME = 1000;

    /**
     * 600,000 ms; updateTimerUI compares recordTotalTime against this value through maxRecordTime.
     */
    private static final long DEFAULT_MAX_RECORD_TIME = 1000 * 60 * 10l;//10 min
    private static final long DEFAULT_MIN_RECORD_TIME = 1000 * 2l;//2 s

    /**
     * Index 0 is the press-to-record prompt shown by updateCancelUi, and index 1 is the cancel
     * prompt shown by onFingerPress while listening.
     */
    private String[] recordStatusDescription;

    /**
     * Null when createRecognizer fails; getSpeak and onDestroy both check for that case.
     */
    SpeechRecognizer mIat;

    RecognizerDialog mIatDialog;

    /**
     * LinkedHashMap keeps insertion order, and printResult relies on that to put the existing text
     * before the newly recognized text when it concatenates.
     */
    HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();// 用HashMap存储听写结果
    // 引擎类型
    private String mEngineType = "cloud";
    // 函数调用返回值
    private int ret = 0;

    /**
     * Set to true by printResult and updateCancelUi; cleared by getSpeak at the start of each
     * session and by onResult on the last result.
     */
    private boolean isEndOfSpeech = false;

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // A nonzero code means the engine failed to initialize; only a toast is shown and the
            // activity stays open.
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
        }

        @Override
        public void onError(SpeechError error) {
            Log.d(TAG, error.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            Log.d(TAG, "onEndOfSpeech：");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, results.getResultString());
            printResult(results);//解析出结果
            if (isLast && isEndOfSpeech) {
                isEndOfSpeech = false;
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Log.d(TAG, "返回音频数据：" + data.length);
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
        // Created on the main thread, so it is bound to the main looper, and ticks posted through
        // it update recordTotalTime and the UI on that thread.
        mainHandler = new Handler();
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
        // The SpeechUtility instance is static, so it is created only when none exists yet. The
        // recognizer and the dialog are created per activity, with mInitListener reporting init
        // errors.
        if (SpeechUtility.getUtility() == null) {
            SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_APP_ID");
        }
        mIat = SpeechRecognizer.createRecognizer(VoiceDistinguishActivity2.this, mInitListener);
        mIatDialog = new RecognizerDialog(VoiceDistinguishActivity2.this, mInitListener);
    }

    @Override
    public void onClick(View view) {
        // Both buttons return the same result: RESULT_OK with RESULT_TAG 102 and the EditText text
        // under RESULT_CONTENT. An empty field shows a toast and keeps the activity open. The left
        // button asks first through a dialog, whose other action finishes without setting a
        // result.
        switch (view.getId()) {
            case R.id.ll_left:
                FastDialogUtils2.getInstance().createCustomDialog3(VoiceDistinguishActivity2.this, "提示", "是否保存内容?", "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!"".equals(etSpeak.getText().toString())) {
                            Intent i = new Intent();
                            i.putExtra("RESULT_TAG", 102);
                            i.putExtra("RESULT_CONTENT", etSpeak.getText().toString());
                            setResult(RESULT_OK, i);
                            finish();
                        } else {
                            showToast("请语音识别内容!");
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                break;
            case R.id.ll_right:
                if (!"".equals(etSpeak.getText().toString())) {
                    Intent i = new Intent();
                    i.putExtra("RESULT_TAG", 102);
                    i.putExtra("RESULT_CONTENT", etSpeak.getText().toString());
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    showToast("请语音识别内容!");
                }
                break;
        }
    }

    class EditOnTouchListener implements
            View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.etSpeak:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        etSpeak.setCursorVisible(true);// 点击时显示光标
                    }
                    break;

            }
            return false;
        }
    }


    @Override
    public void onSlideTop() {
    }

    @Override
    public boolean onRecordPrepare() {
        return true;
    }

    @Override
    public String onRecordStart() {
        // A fresh Timer and TimerTask are built on every start, because java.util.Timer cannot
        // schedule after cancel and a TimerTask cannot be scheduled twice. The first tick fires at
        // delay 0 and already adds 1000, so the count reaches 600,000 after about 599 s.
        recordTotalTime = 0l;
        initTimer();
        timer.schedule(timerTask, 0, DEFAULT_MIN_TIME_UPDATE_TIME);
        // The path returned to the RecordAudioView caller is always external storage
        // /msc/test.3gp, because createAudioName always yields test.3gp.
        audioFileName = Environment.getExternalStorageDirectory() + "/msc/" + createAudioName();
        mHorVoiceView.startRecord();
        return audioFileName;
    }

    @Override
    public boolean onRecordStop() {
        onRecordCancel();
        return false;
    }

    @Override
    public boolean onRecordCancel() {
        // timer stays null until the first onRecordStart, so a cancel before any recording only
        // updates the UI.
        if (timer != null) {
            timer.cancel();
        }
        updateCancelUi();
        return false;
    }

    @Override
    public void onFingerPress() {
        mHorVoiceView.setVisibility(View.VISIBLE);
        tvRecordTips.setVisibility(View.VISIBLE);
        tvRecordTips.setText(recordStatusDescription[1]);
        // The progress dialog opens before listening starts. getSpeak closes it after
        // startListening, whether or not that call succeeded, and on the early return when mIat is
        // null.
        mDialogHelper.startProgressDialog();
        getSpeak();
    }

    public String createAudioName() {
        String name = "test";
        return name + ".3gp";
    }

    /**
     * The task runs on the Timer's own thread, so it only posts to mainHandler, and
     * recordTotalTime and the views are touched on the main thread.
     */
    private void initTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //开始倒计时的UI显示
                        recordTotalTime += DEFAULT_MIN_TIME_UPDATE_TIME;//模拟计时器每秒调用一次
                        updateTimerUI();
                    }
                });
            }
        };
    }

    private void updateTimerUI() {
        // With a 1000 ms step, this check first passes on the 600th tick and asks the record view
        // to stop.
        if (recordTotalTime >= maxRecordTime) {
            recordAudioView.invokeStop();
        }
    }

    private void updateCancelUi() {
        // Marks the session as ended, hides the waveform, stops it, and shows the press-to-record
        // prompt again.
        isEndOfSpeech = true;
        mHorVoiceView.setVisibility(View.INVISIBLE);
        tvRecordTips.setVisibility(View.VISIBLE);
        tvRecordTips.setText(recordStatusDescription[0]);
        mHorVoiceView.stopRecord();
    }

    private void deleteTempFile() {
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
        if (timer != null) {
            timer.cancel();
        }
        if (null != mIat) {
            // 退出时释放连接
            mIat.cancel();
            mIat.destroy();
        }
    }

    /**
     * 获取语音
     */
    private void getSpeak() {
        isEndOfSpeech = false;
        if (null == mIat) {
            showToast("创建mIat对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
            mDialogHelper.stopProgressDialog();
            return;
        }
        if (null != mIat) {
            // Drops the map entries from the previous session; text already in the EditText is
            // kept, because printResult reads it back.
            mIatResults.clear();
            // 设置参数
            setParam();
            // 开始听写
            ret = mIat.startListening(mRecognizerListener);
            // A nonzero return means listening did not start; the toast shows the error code.
            if (ret != 0) {
                showToast("听写失败,错误码：" + ret);
            }
            mDialogHelper.stopProgressDialog();
        }
    }

    /**
     * Rebuilds the field text from scratch. The map is cleared, the current EditText text goes in
     * under "key" when it is non-empty, the new text goes in under its sn, and the values are
     * joined in insertion order. For example, EditText "你好" and a result "世界" give "你好世界", so each
     * partial result is appended to what is already shown. If the sn lookup throws, sn stays null,
     * which LinkedHashMap accepts as a key.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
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
        if (isEndOfSpeech) {
            if (!"".equals(etSpeak.getText().toString())) {
                mIatResults.put("key", etSpeak.getText().toString());
            }
            mIatResults.put(sn, text);

            StringBuffer resultBuffer = new StringBuffer();
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }

            etSpeak.setText(resultBuffer.toString());
            // 设置输入框的光标位置
            etSpeak.setSelection(etSpeak.length());
            mDialogHelper.stopProgressDialog();
        }
    }

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // The same string is used below as both the language and the accent parameter.
        String language = "zh_cn";
        // language is fixed to "zh_cn", so only the else branch ever runs.
        if (language.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
            // 设置语言区域
            mIat.setParameter("accent", null);
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", language);
        }

        // Silence allowed before the user starts speaking, in milliseconds; it is the leading
        // counterpart of vad_eos below.
        mIat.setParameter("vad_bos", "2000");

        // 设置用户说完毕端点的静默时间
        mIat.setParameter("vad_eos", "1000");

        // 设置标点
        mIat.setParameter("asr_ptt", "0");

        // The SDK also saves the captured audio as WAV at /msc/iat.wav on external storage, which
        // is a different file from the test.3gp path returned by onRecordStart.
        mIat.setParameter("audio_format", "wav");
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * 读取语音文件
     *
     * @param context  Context常量
     * @param fileName 语音文件名
     * @return 语音bit流
     */
    public static byte[] readAudioFile(Context context, String fileName) {
        // The buffer is sized from available(), filled with one read and returned. Any
        // IOException, including a missing file, yields null.
        try {
            FileInputStream fin = new FileInputStream(fileName);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            fin.close();
            return buffer;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return null;
    }


}
