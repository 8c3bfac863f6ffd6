/*
 * Fetches a shareable app resource from the server, shows its URL as a QR code and opens a share
 * popup. onCreate inflates the layout and binds the views, then runs initView, initData and
 * initEvent in that order. initData shows the progress view and requests the resource with the
 * stored token. Its response handler parses the reply and calls setQRCode, which encodes the URL
 * into a bitmap with the launcher icon as logo, swaps the progress view for the image and opens
 * the popup. Tapping the QR image opens the popup again, and onDestroy recycles the bitmap and
 * drops the view references.
 */
package com.melbebex.www.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.model.AppResource;
import com.melbebex.www.util.SharedPreferencesUtil;
import com.melbebex.www.view.FastDialogUtils;
import com.google.zxing.WriterException;
import com.zxing.encoding.EncodingHandler;

import velmetia.demo.util.HttpRequest;

import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.Log;

/**应用分享
 */
public class ShareActivity extends zuo.biao.library.base.BaseActivity implements View.OnClickListener {
    private static final String TAG = "ShareActivity";

    @InjectView(R.id.topbar_left_img)
    ImageView topbarLeftImg;
    @InjectView(R.id.topbar_title)
    TextView topbarTitle;
    @InjectView(R.id.topbar_right_img)
    ImageView topbarRightImg;
    @InjectView(R.id.ivQRCodeCode)
    ImageView ivQRCodeCode;
    @InjectView(R.id.ivQRCodeProgress)
    View ivQRCodeProgress;

    private AppResource appResource = null;
    private Bitmap qRCodeBitmap;
    /**
     * Sets only the target class and adds no extras, so callers pass nothing that this screen
     * reads.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ShareActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_activity);
        // Must follow setContentView, because the injector looks up views in the inflated layout
        // and fails on a missing one; initView and the later steps use the bound fields.
        ButterKnife.inject(this);
        intent = getIntent();

        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        topbarRightImg.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        topbarTitle.setText("分享应用");

        ivQRCodeProgress.setVisibility(View.VISIBLE);
        //获取需要分享的资源
        String userToken = (String) SharedPreferencesUtil.get(context, "token", "");
        HttpRequest.getResource(userToken, 0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                // A null or malformed reply, such as a failed parse or a null object, lands in the
                // catch and is only logged.
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(resultJson);
                    // Only a status_code of exactly "200" goes on; any other or missing value
                    // leaves the progress view showing.
                    if (!"".equals(jsonObject.getString("status_code")) && "200".equals(jsonObject.getString("status_code"))) {
                        // A missing data or resource object gives null, which setQRCode turns into
                        // an early return.
                        com.alibaba.fastjson.JSONObject data = jsonObject == null ? null : jsonObject.getJSONObject("data");
                        com.alibaba.fastjson.JSONObject resourceObject = data == null ? null : data.getJSONObject("resource");

                        // Kept in a field so that onDestroy can release it.
                        appResource = JSON.parseObject(resourceObject, AppResource.class);
                        setQRCode(appResource);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "onHttpResponse  try { user = Json.parseObject(... >> } catch (JSONException e1) {\n"
                            + ex.getMessage());
                }
            }
        });
    }

    protected void setQRCode(AppResource appResource) {
        // With no resource nothing changes: the progress view stays visible and no popup opens.
        if(appResource == null) {
            return;
        }

        try {
            Bitmap logo = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
            // The side is twice the qrcode_size dimension in pixels, truncated, so 150.5px gives
            // 301. The encoded text is the URL itself.
            qRCodeBitmap = EncodingHandler.createQRImage(this, appResource.getUrl(), logo, (int) (this.getResources().getDimension(R.dimen.qrcode_size) * 2));
        } catch (final WriterException e) {
            e.printStackTrace();
            // After an encoding failure the method goes on, so the bitmap field keeps its earlier
            // value, null on the first call, and that is what gets shown.
            Log.e(TAG, "initData  try {Bitmap qrcode = EncodingHandler.createQRCode(contactJson, ivQRCodeCode.getWidth()); >> } catch (WriterException e) {"
                    + e.getMessage());
        }
        // The progress view is hidden and the bitmap set in one runnable, so both change together.
        runUiThread(new Runnable() {
            @Override
            public void run() {
                ivQRCodeProgress.setVisibility(View.GONE);
                ivQRCodeCode.setImageBitmap(qRCodeBitmap);
            }
        });

        //自动弹出分享对话框
        showHeadPopupWindow();
    }

    @Override
    public void initEvent() {
        // The click goes to onClick, which reopens the share popup.
        ivQRCodeCode.setOnClickListener(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only the QR image id is handled; clicks on any other view do nothing.
        switch (v.getId()) {
            case R.id.ivQRCodeCode:
                showHeadPopupWindow();
                break;
        }
    }

    private void showHeadPopupWindow() {
        // The popup is anchored to the QR image view, so it needs the bound field; the four
        // listeners passed here run no code of their own.
        FastDialogUtils.getInstance().createHeadPopupWindow4(ShareActivity.this, ivQRCodeCode
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ivQRCodeProgress = null;
        appResource = null;
        // isRecycled guards against recycling twice; recycle frees the pixel memory before the
        // reference is dropped.
        if (qRCodeBitmap != null) {
            if (!qRCodeBitmap.isRecycled())
                qRCodeBitmap.recycle();
            qRCodeBitmap = null ;
        }
        // Detaches the bitmap from the view before the field is cleared.
        if(ivQRCodeCode != null) {
            ivQRCodeCode.setImageBitmap(null);
            ivQRCodeCode = null;
        }
    }
}
