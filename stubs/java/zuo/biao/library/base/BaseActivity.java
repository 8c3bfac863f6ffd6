/* Stand-in for the ZBLibrary framework (zuo.biao.library), written from this project's callers. */
package zuo.biao.library.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import zuo.biao.library.R;
import zuo.biao.library.interfaces.OnBottomDragListener;

/** Base of the ZBLibrary screens: no title bar, view lookups, toasts, progress dialog, exit animation */
public abstract class BaseActivity extends FragmentActivity {

    /** The activity itself */
    protected BaseActivity context;
    protected Intent intent;
    /** Animations played by finish() */
    protected int enterAnim = R.anim.out_no_anim;
    protected int exitAnim = R.anim.right_push_out;
    /** @id/tvBaseTitle of the layout, if it has one */
    @Nullable
    protected TextView tvBaseTitle;

    private ProgressDialog progressDialog;
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        intent = getIntent();
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();

    public abstract Activity getActivity();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        tvBaseTitle = findView(R.id.tvBaseTitle);
    }

    /** A horizontal swipe that starts in the bottom quarter of the screen goes to listener */
    public void setContentView(int layoutResID, final OnBottomDragListener listener) {
        setContentView(layoutResID);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getRawX() - e1.getRawX();
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                if (e1.getRawY() < height * 3 / 4 || Math.abs(dx) < width / 5
                        || Math.abs(dx) < 2 * Math.abs(e2.getRawY() - e1.getRawY())) {
                    return false;
                }
                listener.onDragBottom(dx < 0);
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) findViewById(id);
    }

    public <V extends View> V findView(int id, View.OnClickListener listener) {
        V view = findView(id);
        view.setOnClickListener(listener);
        return view;
    }

    public void toActivity(Intent intent) {
        toActivity(intent, -1);
    }

    /** startActivityForResult for a requestCode of 0 or more, otherwise startActivity */
    public void toActivity(final Intent intent, final int requestCode) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                if (requestCode < 0) {
                    startActivity(intent);
                } else {
                    startActivityForResult(intent, requestCode);
                }
            }
        });
    }

    public void showShortToast(int stringResId) {
        showShortToast(getString(stringResId));
    }

    public void showShortToast(final String string) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgressDialog(final String message) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.setMessage(message);
                progressDialog.show();
            }
        });
    }

    public void dismissProgressDialog() {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public final void runUiThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /** For android:onClick="onReturnClick" in layouts */
    public void onReturnClick(View v) {
        onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
