/*
 * Shows a three-choice dialog for QR scanning, text recognition or voice recognition, then hands
 * the chosen feature's result back to the caller and finishes. onCreate drops the title bar and
 * runs init, which starts asynchronous OCR token setup and shows the dialog. Each choice checks
 * runtime permissions first. If the prompt was needed, the flow returns through
 * onRequestPermissionsResult and setPermission, which re-enter onActivityResult with a non-OK
 * result so the same feature starts there. OCR choices open the SDK camera, send the saved image
 * to RecognizeService, flatten the words and show them in OcrActivity, whose result comes back
 * under request code 103.
 */
package com.melbebex.www.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.melbebex.www.activity.BaseActivity;
import com.melbebex.www.activity.OcrActivity;
import com.melbebex.www.activity.VoiceDistinguishActivity3;
import com.melbebex.www.bean.OcrWordBean;
import com.melbebex.www.utils.FastDialogUtils2;
import com.melbebex.www.utils.FileUtils;
import com.melbebex.www.utils.RecognizeService;
import com.melbebex.www.utils.Tools;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

import velmetia.demo.activity_fragment.ScanActivity;

import zuo.biao.library.R;

public class DistinguishDialog extends BaseActivity {

	private static final String TAG = "DistinguishDialog";

	/**
	 * Callers start this activity for a result; the reply carries RESULT_TAG (101 scan, 102 voice,
	 * 103 OCR) and RESULT_CONTENT.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, DistinguishDialog.class);
	}

	@Override
	public void findViews() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android accepts window features only before content is set, so this runs ahead of init
		// and the dialog it builds.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void init() {
		// Token setup finishes later in a callback, so hasGotToken may still be false when the
		// dialog appears, and OCR launchers that call checkTokenStatus refuse until it turns true.
		initOcr();
		showDistinguishDialog();
	}

	@Override
	public void addListeners() {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Anything the SDK throws while releasing is only logged, so activity teardown still
		// completes.
		try {
			if (OCR.getInstance(this) != null) {
				OCR.getInstance(this).release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initOcr() {
		initAccessTokenWithAkSk();
	}

	public void showDistinguishDialog(){
		// The three labels map in order to the listeners below: scan (permission code 200, result
		// 101), text recognition (203, then camera 107) and voice (201, result 102).
		FastDialogUtils2.getInstance().createSingleChoiceDialog2(this, "", "",
				"扫一扫", "文字识别", "语音识别", false,
				true, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Tools.setAlpha(DistinguishDialog.this);
						// When this returns false the scanner is not opened here; it starts later
						// from the 200 case of onActivityResult once the permissions are granted.
						if(Tools.checkPermission(DistinguishDialog.this, new String[]{
								Manifest.permission.READ_PHONE_STATE,
								Manifest.permission.CAMERA,
						}, 200)){
							Intent intent = new Intent(DistinguishDialog.this, ScanActivity.class);
							startActivityForResult(intent, 101);
							overridePendingTransition(R.anim.in_buttom_top, R.anim.out_no_anim);
						}

					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(Tools.checkPermission(DistinguishDialog.this, new String[]{
								Manifest.permission.READ_PHONE_STATE,
								Manifest.permission.CAMERA,
								Manifest.permission.WRITE_EXTERNAL_STORAGE
						}, 203)){
							// This launcher skips checkTokenStatus, so it opens the camera even
							// before a token arrives.
							getOcrAccurateBasic();
							overridePendingTransition(R.anim.in_buttom_top, R.anim.out_no_anim);
						}
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(Tools.checkPermission(DistinguishDialog.this, new String[]{
								Manifest.permission.RECORD_AUDIO
						}, 201)){
							Intent intent = new Intent(DistinguishDialog.this, VoiceDistinguishActivity3.class);
							startActivityForResult(intent, 102);
							overridePendingTransition(R.anim.in_buttom_top, R.anim.out_no_anim);
						}

					}
				}, new FastDialogUtils2.OnDialogDismissListener() {
					@Override
					public void onDialogDismiss(boolean isCancel) {
						// Only a cancelling dismissal closes the activity; after a button click it
						// stays open to receive the feature's result.
						if(isCancel){
							finish();
						}
					}
				});
	}

	// 用明文ak，sk初始化
	private void initAccessTokenWithAkSk() {
		// Only the flag is kept from a successful token; the token string is not stored. The error
		// toast is posted with runOnUiThread because the callback may arrive off the main thread.
		OCR.getInstance(this).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
			@Override
			public void onResult(AccessToken result) {
				String token = result.getAccessToken();
				hasGotToken = true;
			}
			@Override
			public void onError(OCRError error) {
				error.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("AK，SK方式获取token失败");
					}
				});
			}
		}, getApplicationContext(), "YOUR_API_KEY", "YOUR_SECRET_KEY");
	}



	/**
	 * Written by the token callbacks and read by checkTokenStatus; it stays false after a failed
	 * request, blocking getOcrGeneralBasic, getOcrGeneralEnhance and getOcrGeneralWebimage.
	 */
	private boolean hasGotToken = false;
	/**
	 * Licence-based variant of token setup that sets the same hasGotToken flag.
	 */
	private void initAccessToken() {
		OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
			@Override
			public void onResult(AccessToken accessToken) {
				hasGotToken = true;
			}

			@Override
			public void onError(OCRError ocrError) {
				ocrError.printStackTrace();
				showToast("licence方式获取token失败");
			}
		}, getApplicationContext());
	}

	/**
	 * Shows a toast while the token is missing and returns the flag, so callers can simply return
	 * on false.
	 */
	private boolean checkTokenStatus() {
		if (!hasGotToken) {
			showToast("token还未成功获取");
		}
		return hasGotToken;
	}
	/**
	 * Holds the permission set last shown in the settings dialog; onActivityResult reads it to
	 * build its denial message.
	 */
	public static String[] permissions;
	/**
	 * Handles the outcome of a permission prompt. If some permissions are still denied and
	 * checkPermissionRationale returns false, a dialog offers the app's system settings page,
	 * started with the same request code so returning from it lands in onActivityResult; the other
	 * button finishes. A true rationale result finishes at once.
	 */
	private void setPermission(String[] permissions, int[] grantResults, final int requestCode){
		if(!Tools.checkPermissionAllGranted(this, permissions)){
			if(!Tools.checkPermissionRationale(this, permissions)){
				DistinguishDialog.permissions = permissions;
				FastDialogUtils2.getInstance().createCustomDialog3(this, "提示", Tools.getPermissionAllGrantedStr(this, permissions, true),
						"取消", "确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								Uri uri = Uri.fromParts("package", getPackageName(), null);
								intent.setData(uri);
								startActivityForResult(intent, requestCode);
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
			}else{
				finish();
			}
		}else{
			// 首次授权即通过：与从设置页返回时一样启动所选功能
			onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Codes 200 to 203 are the permission request codes used by the launchers; any other code
		// is ignored here.
		switch (requestCode) {
			case 200:
				setPermission(permissions, grantResults, 200);
				break;
			case 201:
				setPermission(permissions, grantResults, 201);
				break;

			case 202:
				setPermission(permissions, grantResults, 202);
				break;
			case 203:
				setPermission(permissions, grantResults, 203);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// OK results come from the launched screens: 101 scanner, 102 voice, 103 OcrActivity, and
		// 106, 107, 109 and 110 from the SDK camera, whose code picks the recognizer.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 101){
				if(data != null){
					// The scanner returns its text under RESULT_QRCODE_STRING; it is forwarded as
					// RESULT_CONTENT with tag 101.
					final String result = data.getExtras().getString("RESULT_QRCODE_STRING");
					Intent resultIntent = new Intent();
					resultIntent.putExtra("RESULT_TAG", 101);
					resultIntent.putExtra("RESULT_CONTENT", result);
					setResult(RESULT_OK, resultIntent);
					finish();
				}
			}
			if(requestCode == 102){
				if(data != null){
					String result = data.getExtras().getString("RESULT_CONTENT");
					Intent resultIntent = new Intent();
					resultIntent.putExtra("RESULT_TAG", 102);
					resultIntent.putExtra("RESULT_CONTENT", result);
					setResult(RESULT_OK, resultIntent);
					finish();
				}
			}
			if(requestCode == 103 && resultCode == RESULT_OK){
				if(data != null){
					String result = data.getExtras().getString("RESULT_CONTENT");
					Intent resultIntent = new Intent();
					resultIntent.putExtra("RESULT_TAG", 103);
					resultIntent.putExtra("RESULT_CONTENT", result);
					setResult(RESULT_OK, resultIntent);
					finish();
				}
			}
			if (requestCode == 106) {
				// The camera wrote the photo to FileUtils.getSaveFile, so the recognizer reads
				// that same path. The progress dialog stays up until the callback opens
				// OcrActivity with code 103, so the edited text returns through the 103 branch.
				mDialogHelper.startProgressDialog();
				RecognizeService.recGeneralBasic(FileUtils.getSaveFile(getApplicationContext()).getAbsolutePath(),
						new RecognizeService.ServiceListener() {
							@Override
							public void onResult(String result) {
								startActivityForResult(new Intent(DistinguishDialog.this, OcrActivity.class)
										.putExtra("ocrStr", toOcrStr(result)), 103);
								overridePendingTransition(R.anim.in_buttom_top, R.anim.out_no_anim);
								mDialogHelper.stopProgressDialog();
							}
						}, this);
			}
			if (requestCode == 107) {
				mDialogHelper.startProgressDialog();
				// Same flow with the accurate recognizer; this is the branch reached from the
				// text-recognition button.
				RecognizeService.recAccurateBasic(FileUtils.getSaveFile(getApplicationContext()).getAbsolutePath(),
						new RecognizeService.ServiceListener() {
							@Override
							public void onResult(String result) {
								startActivityForResult(new Intent(DistinguishDialog.this, OcrActivity.class)
										.putExtra("ocrStr", toOcrStr(result)), 103);
								overridePendingTransition(R.anim.in_buttom_top, R.anim.out_no_anim);
								mDialogHelper.stopProgressDialog();
							}
						}, this);
			}
			if (requestCode == 109) {
				mDialogHelper.startProgressDialog();
				RecognizeService.recGeneralEnhanced(FileUtils.getSaveFile(getApplicationContext()).getAbsolutePath(),
						new RecognizeService.ServiceListener() {
							@Override
							public void onResult(String result) {
								startActivityForResult(new Intent(DistinguishDialog.this, OcrActivity.class)
										.putExtra("ocrStr", toOcrStr(result)), 103);
								overridePendingTransition(R.anim.in_buttom_top, R.anim.out_no_anim);
								mDialogHelper.stopProgressDialog();
							}
						}, this);
			}
			if (requestCode == 110) {
				mDialogHelper.startProgressDialog();
				RecognizeService.recWebimage(FileUtils.getSaveFile(getApplicationContext()).getAbsolutePath(),
						new RecognizeService.ServiceListener() {
							@Override
							public void onResult(String result) {
								startActivityForResult(new Intent(DistinguishDialog.this, OcrActivity.class)
										.putExtra("ocrStr", toOcrStr(result)), 103);
								overridePendingTransition(R.anim.in_buttom_top, R.anim.out_no_anim);
								mDialogHelper.stopProgressDialog();
							}
						}, this);
			}
		}else{
			if(
					requestCode == 200
							|| requestCode == 202
							|| requestCode == 203
							|| requestCode == 201){
				// Each array starts as a placeholder and only the one for this requestCode gets
				// its real permission list; the ternary below picks it, using RECORD_AUDIO for
				// 201.
				String[] scannerPermission = new String[100];
				String[] genralWebPermission = new String[100];
				String[] genralAccuratePermission = new String[100];
				if(requestCode == 200){
					scannerPermission = new String[]{
							Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.CAMERA,
					};
				}
				if(requestCode == 202){
					genralWebPermission = new String[]{
							Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
					};
				}

				if(requestCode == 203){
					genralAccuratePermission = new String[]{
							Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
					};
				}

				// Example: back from settings with code 203 and camera still denied, a message
				// appears and confirming it finishes; with all three granted, case 203 reopens the
				// camera for accurate OCR.
				if(!Tools.checkPermissionAllGranted(this,
						requestCode == 200 ? scannerPermission :
								requestCode == 202 ? genralWebPermission :
										requestCode == 203 ? genralAccuratePermission :
												new String[]{
														Manifest.permission.RECORD_AUDIO
												}
				)){
					FastDialogUtils2.getInstance().createSingleButtonDialog2(this, "",
							Tools.getPermissionAllGrantedStr(this, permissions, false),
							"确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							});
				}else{
					switch (requestCode){
						case 200:
							startActivityForResult(new Intent(this, ScanActivity.class), 101);
							overridePendingTransition(R.anim.in_buttom_top, R.anim.out_no_anim);
							break;
						case 202:
							getOcrGeneralWebimage();
							overridePendingTransition(R.anim.in_buttom_top, R.anim.out_no_anim);
							break;
						case 203:
							getOcrAccurateBasic();
							overridePendingTransition(R.anim.in_buttom_top, R.anim.out_no_anim);
							break;
						case 201:
							startActivityForResult(new Intent(this, VoiceDistinguishActivity3.class), 102);
							overridePendingTransition(R.anim.in_buttom_top, R.anim.out_no_anim);
							break;
					}
				}
			}else{
				// Any other non-OK result, such as backing out of the scanner, voice screen,
				// camera or OcrActivity, closes this activity without setting a result.
				finish();
			}
		}
	}

	/**
	 * Reads the words_result array of the SDK JSON into OcrWordBean objects and joins their words
	 * with no separator. For example, entries Hello and World give HelloWorld. On any parse error
	 * it shows a toast and returns whatever was appended, possibly an empty string.
	 */
	private String toOcrStr(String s){
		StringBuilder builder = new StringBuilder();
		try {
			JSONObject jsonObject = new JSONObject(s);
			String result = jsonObject.getString("words_result");
			List<OcrWordBean> wordBeanList = mGson.fromJson(result, new TypeToken<List<OcrWordBean>>(){}.getType());
			for (OcrWordBean wordBean : wordBeanList) {
				builder.append(wordBean.words);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("识别失败");
		}
		return builder.toString();
	}

	// 通用文字识别参数设置
	private void getOcrGeneralBasic() {
		if (!checkTokenStatus()) {
			return;
		}
		Intent intent = new Intent(this, CameraActivity.class);
		intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
				FileUtils.getSaveFile(getApplication()).getAbsolutePath());
		intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
				CameraActivity.CONTENT_TYPE_GENERAL);
		startActivityForResult(intent, 106);
	}


    /**
     * Result code 107 selects RecognizeService.recAccurateBasic; unlike the other launchers it has
     * no token check.
     */
    private void getOcrAccurateBasic() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                FileUtils.getSaveFile(getApplication()).getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                CameraActivity.CONTENT_TYPE_GENERAL);
        startActivityForResult(intent, 107);
    }

	private void getOcrGeneralEnhance() {
		if (!checkTokenStatus()) {
			return;
		}
		Intent intent = new Intent(this, CameraActivity.class);
		intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
				FileUtils.getSaveFile(getApplication()).getAbsolutePath());
		intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
				CameraActivity.CONTENT_TYPE_GENERAL);
		startActivityForResult(intent, 109);
	}

	/**
	 * Reached after a permission round trip with code 202; the photo returns as 110 and goes to
	 * recWebimage.
	 */
	private void getOcrGeneralWebimage() {
		if (!checkTokenStatus()) {
			return;
		}
		Intent intent = new Intent(this, CameraActivity.class);
		intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
				FileUtils.getSaveFile(getApplication()).getAbsolutePath());
		intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
				CameraActivity.CONTENT_TYPE_GENERAL);
		startActivityForResult(intent, 110);
	}
}
