/*
 * Barcode scanner that takes a photo with the system camera and decodes it with ZXing. onCreate
 * checks for camera permission or requests it. takePhoto hands a FileProvider URI for a cache file
 * to the camera app, and onActivityResult decodes that file. The text goes back to the caller as a
 * result extra, and each failure goes through cancel, which shows a toast and finishes with
 * RESULT_CANCELED. The photo path is recomputed in onCreate, so it is known again if the activity
 * is recreated while the camera is open.
 */
package velmetia.demo.activity_fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**扫描二维码/条形码：系统相机拍照后识别，结果放在RESULT_QRCODE_STRING
 */
public class ScanActivity extends Activity {

	public static final String RESULT_QRCODE_STRING = "RESULT_QRCODE_STRING";
	private static final int REQUEST_CAMERA = 1;

	private File photo;

	public static Intent createIntent(Context context) {
		return new Intent(context, ScanActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the external cache when there is one and the internal cache otherwise; the file
		// name is fixed, so each scan overwrites the last photo.
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		photo = new File(dir, "scan.jpg");
		if (savedInstanceState != null) {//拍照时被回收，等待onActivityResult
			return;
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			takePhoto();
		} else {
			// REQUEST_CAMERA serves as both the permission request code and the activity request
			// code.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Empty grant results, which occur when the request is interrupted, count as a denial.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			takePhoto();
		} else {
			cancel("没有相机权限");
		}
	}

	private void takePhoto() {
		// The authority must match a FileProvider declared for the app, or getUriForFile throws.
		Uri uri = FileProvider.getUriForFile(this, "com.melbebex.android.jcprinter.fileProvider", photo);
		// The write grant lets the camera app write the full-size image to the URI.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				.putExtra(MediaStore.EXTRA_OUTPUT, uri)
				.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK cancels, including the user backing out of the camera.
		if (resultCode != RESULT_OK) {
			cancel("已取消扫描");
			return;
		}
		String text = decode(photo.getPath());
		if (text == null) {
			cancel("未识别到二维码/条形码");
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra(RESULT_QRCODE_STRING, text));
		finish();
	}

	private void cancel(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		setResult(RESULT_CANCELED);
		finish();
	}

	/**识别照片里的二维码/条形码，没有时返回null
	 */
	private static String decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// E.g. 4000x3000 gives 4000/1600 = 2 by integer division, and anything under 3200 px gives
		// 1. The decoder rounds inSampleSize down to a power of two.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1600);//大照片缩小
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// A missing or unreadable file gives null here, which is reported as nothing recognized.
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// ARGB pixels in row order are the form RGBLuminanceSource takes.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		// TRY_HARDER trades speed for a more thorough search of the image.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels))), hints).getText();
		} catch (NotFoundException e) {
			// No code found gives null, which onActivityResult turns into a cancel.
			return null;
		}
	}
}
