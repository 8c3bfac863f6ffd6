/*
 * Shows the splash layout, saves the "devicename" preference as "未连接" (not connected), and after
 * one second starts IndustryActivity and finishes itself. onCreate inflates the layout and binds
 * the image view, then calls findViews, init and addListeners in that order; only init does any
 * work. The delayed runnable goes through this activity's Handler, and onDestroy removes anything
 * still pending on it.
 */
package com.melbebex.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.util.SPUtils;

public class SplashActivity extends BaseActivity{

    public static String TAG=SplashActivity.class.getSimpleName();
    @InjectView(R.id.iv_text)
    ImageView mImageView;
    /**
     * Built while the activity is constructed, so it uses that thread's looper, and the delayed
     * runnable runs there.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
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
        // Written on each launch, so a device name saved in an earlier run is replaced.
        SPUtils.put(this,"devicename", "未连接");
        //1秒以后跳转
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, IndustryActivity.class);
                startActivity(intent);
                // Finishing takes the splash off the back stack, so pressing back on the next
                // screen does not return here.
                SplashActivity.this.finish();
            }
        }, 1000);
    }

    @Override
    public void addListeners() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // back during the delay: the next screen is not started
        handler.removeCallbacksAndMessages(null);
    }
}
