/*
 * Wraps an Android Dialog inflated from dialog_updata for two kinds of prompt, chosen by
 * isVersion. The constructor stores its arguments and then calls init, which builds the views and
 * routes both buttons and the key listener to this object. Confirm either calls callBack.commit
 * (driver mode) or starts an ApkDownLoad of downloadUrl named after the app (version mode), then
 * dismisses. Cancel dismisses and then calls callBack.cancle. The setters adjust text, image and
 * background after construction, and show must be called to display the dialog.
 */
package com.melbebex.www.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbebex.www.App;

import zuo.biao.library.R;

/**
 * 更新对话框
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class UpdataDialog implements View.OnClickListener,DialogInterface.OnKeyListener {
	// Created once in init; every show, dismiss and outside-touch setting delegates to this
	// instance.
	private Dialog mDialog;
	
	private View mDialogContentView ;
	private TextView mDialogCancle;
	private TextView mDialogCommit;
	private ImageView mImageView;
	private Context mContext;
	private TextView mTextView;
	// Defaults to true, so back closes the dialog unless setBackDimmis(false) is called.
	private boolean isBackDimmis = true;
	private TextView loadingTextView;
	private boolean isVersion;
	private String downloadUrl;
	private UpStatusCallBack callBack;
	private String content;


	// For driver prompts downloadUrl is shown as the body text; for version prompts it is the APK
	// address and text becomes the title.
	public UpdataDialog(Context context,boolean isVersion,String downloadUrl,String text,UpStatusCallBack callBack) {
		this.mContext = context;
		this.downloadUrl = downloadUrl;
		this.isVersion = isVersion;
		this.callBack = callBack;
		this.content = text;
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setOnKeyListener(this);
		
		mDialogContentView =  LayoutInflater.from(mContext).inflate(com.melbebex.android.jcprinter.R.layout.dialog_updata, null);
		mDialogCancle = (TextView) mDialogContentView.findViewById(com.melbebex.android.jcprinter.R.id.updata_diglog_cancle);
		mDialogCancle.setOnClickListener(this);
		mDialogCommit = (TextView) mDialogContentView.findViewById(com.melbebex.android.jcprinter.R.id.updata_diglog_determine);
		final TextView title = (TextView) mDialogContentView.findViewById(com.melbebex.android.jcprinter.R.id.ydaol_updata_text);
		mDialogCommit.setOnClickListener(this);
		mTextView = (TextView) mDialogContentView.findViewById(com.melbebex.android.jcprinter.R.id.drvier_updata_text);
		// Because this aliases the body view, setLoadingText overwrites the body, including the
		// driver-mode downloadUrl.
		loadingTextView = mTextView;// 加载文本显示在正文处
		// Driver mode hides the title and shows downloadUrl in the body.
		if (!isVersion) {//驱动
			mTextView.setText(downloadUrl);
			title.setVisibility(View.GONE);
		}else {//版本
			title.setVisibility(View.VISIBLE);
			title.setText(content);
		}
		
		mImageView = (ImageView) mDialogContentView.findViewById(com.melbebex.android.jcprinter.R.id.updata_dialog_imageView);
		mDialogContentView.findViewById(com.melbebex.android.jcprinter.R.id.updata_diglog_determine).setOnClickListener(this);
		Window window = mDialog.getWindow();
		// Must run after mDialog is assigned above, because setCanceledOnTouchOutside delegates to
		// it.
		setCanceledOnTouchOutside(true);
		window.setWindowAnimations(R.style.AnimationPreview);
		mDialog.setContentView(mDialogContentView);
		mDialog.setCancelable(true);
	}

	/**
	 * 按钮文本
	 */
	public void setRightButtonText(String text) {
		mDialogCommit.setText(text);
	}
	
	/**
	 * 设置图片
	 */
	public void setImage(int resID) {
		mImageView.setImageResource(resID);
	}
	
	/**
	 * 设置左边按钮文本
	 */
	public void setLeftButtonText(String text) {
		mDialogCancle.setText(text);
	}

	/**
	 * 对话框背景设为透明，参数未使用
	 */
	@SuppressLint("ResourceAsColor")
	public void setBackground(int resID) {
		// Assumes the layout root's background is a GradientDrawable. Any other drawable throws
		// ClassCastException, and no background throws NullPointerException.
		GradientDrawable drawable = (GradientDrawable) mDialogContentView.getBackground();
		drawable.setColor(Color.TRANSPARENT);
	}

	/**
	 * 设置加载框文本
	 */
	public void setLoadingText(CharSequence text) {
		loadingTextView.setText(text);
	}
	
	/**
	 * 展示对话框
	 */
	public void show() {
		 mDialog.show();
	}
	
	/**
	 * 隐藏对话框
	 */
	public void dismiss() {
		 mDialog.dismiss();
	}
	
	/**
	 * 返回Dialog
	 */
	public Dialog getDialog()
	{
		return mDialog ;
	}

	/**
	 * 点击区域外是否消失
	 */
	public void setCanceledOnTouchOutside(boolean isOutSide) {
		mDialog.setCanceledOnTouchOutside(isOutSide);
	}
	
	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.melbebex.android.jcprinter.R.id.updata_diglog_cancle:
			dismiss();
			if (callBack != null) {
				callBack.cancle();
			}
			break;
		case com.melbebex.android.jcprinter.R.id.updata_diglog_determine:
			if (!isVersion) {
				if (callBack != null) {
					callBack.commit();
				}
			} else {
				try {
					// Any exception from creating or starting the download is only printed, and
					// the dialog is still dismissed below.
					new ApkDownLoad(mContext, downloadUrl, App.getInstance().getAppName(), "版本升级").execute();
				} catch (Exception e) {
					System.out.println("下载地址不正确");
					System.out.println(downloadUrl);
				}
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Consumes every back-key event, both down and up, so the Dialog's own cancel handling
		// never runs. With isBackDimmis false, back does nothing at all.
		if(KeyEvent.KEYCODE_BACK == keyCode ){
			if(isBackDimmis){
				dismiss();
			}
			return true;
		}
		return false;
	}

    public boolean isBackDimmis() {
        return isBackDimmis;
    }

    public void setBackDimmis(boolean isBackDimmis) {
        this.isBackDimmis = isBackDimmis;
    }
	
	// commit is called only in driver mode. cancle is called only from the cancel button, never on
	// back or an outside touch.
	public interface UpStatusCallBack {

		void commit();

		void cancle();

	}
    
}
