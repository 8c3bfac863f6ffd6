/*
 * Shows a QR code as a square print item. setString encodes the text to a bitmap, and
 * mesureImageScale turns the ratio of item size to bitmap size into two scale factors. onDraw
 * builds a matrix from those factors, moves it to the item's position and draws inside the item's
 * rotation. Every size or text setter returns at once while the item is locked and recomputes the
 * factors after a change.
 */
package com.melbebex.www.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.google.zxing.WriterException;
import com.zxing.encoding.EncodingHandler;

import zuo.biao.library.util.Log;

public class QrImageTagView extends BaseItemView{



	public static final int defaultWidth = 130;
	private static final int defaultHeight = 130;

	private Matrix mDrawMatrix;
	// 二维码的内容
	private String qrString = "123456";
	private float scaleWidth = 0, scaleHeight = 0;

	public QrImageTagView(Context context, int x, int y) {
		super(context, x, y, defaultWidth, defaultHeight, true, true);
		init();

	}

	public void init() {
		super.init();
		setString("123456");

	}


	public void setWidthAndHeightWithScale(float scale) {
		if (isLock())
			return;
		// Sizes come from the fixed default and not from the current width, so scaling doesn't
		// compound: with scaleValue 1 and scale 1.5, both sides become 195.
		int size = (int) (defaultWidth * scaleValue*scale);

		super.setWidth(size);
		super.setHeight(size);

		// Pulls the item back so its centre is not above or left of 0; a 200 px item at y -150
		// moves to y -100.
		if (getY() + getHeight() / 2 < 0)
			setY(-getHeight() / 2);
		if (getX() + getWidth() / 2 < 0)
			setX(-getWidth() / 2);

		mesureImageScale();
	}
	/**
	 * Width and height are kept equal, so the code is never stretched.
	 */
	public void setWidth(int width) {
		if (isLock())
			return;
		super.setWidth(width);
		super.setHeight(width);
		mesureImageScale();
	}

	public void setHeight(int height) {
		if (isLock())
			return;
		super.setHeight(height);
		super.setWidth(height);
		mesureImageScale();
	}

	@Override
	public void setString(String text) {
		if(isLock())
			return;
		// An empty or null string leaves qrString as it was and only encodes the placeholder text.
		// Content that cannot be encoded keeps the old qrString together with the old bitmap.
		String oldString = qrString;
		if(text != null && !text.isEmpty()){
			qrString = text;
		} else {
			// 内容为空时只显示提示文字，不改变保存的内容
			text = "请输入内容";
		}
		try {
			codeBm = EncodingHandler.createQRCode(text, 100);

		} catch (WriterException e) {
			e.printStackTrace();
			qrString = oldString;
		}

		mesureImageScale();
	}
	public String getString() {
		return qrString;
	}

	public void setStringSize(float stringSize){
		if(isLock())
			return;
		super.setStringSize(stringSize);
		mesureImageScale();
	}

	@Override
	public PrintItem copy() {
		return copyTo(new QrImageTagView(getContext(), getX()+5, getY()+5));
	}

	private Bitmap codeBm;

	@Override
	public void onDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(getRotate(), getX() + getWidth() / 2, getY()
				+ getHeight() / 2);
		// Skipped once destroy has cleared the bitmap.
		if (codeBm != null) {
			getPaint().setStyle(Paint.Style.FILL);
			if (mDrawMatrix == null)
				mesureImageScale();
			// setScale resets the matrix before the translate, so values from the last frame don't
			// pile up; a 100 px bitmap in a 130 px item is drawn at 1.3.
			mDrawMatrix.setScale(scaleWidth, scaleHeight);
			mDrawMatrix.postTranslate(getX(), getY());
			canvas.drawBitmap(codeBm, mDrawMatrix, getPaint());
		}

		// Runs before restore, so whatever the base class draws turns with the code.
		super.onDraw(canvas);
		canvas.restore();
	}

	// 根据控件大小计算二维码图片的缩放比例
	private void mesureImageScale() {
		if (mDrawMatrix == null)
			mDrawMatrix = new Matrix();
		if (codeBm != null) {
			int w = codeBm.getWidth();
			int h = codeBm.getHeight();
			scaleWidth = ((float) getWidth()) / w;
			scaleHeight = ((float) getHeight()) / h;
			Log.d("sacle", "scaleWidth:"+scaleWidth+"   scaleHeight:"+scaleHeight);
		}
	}
	@Override
	public void destroy() {
		if (codeBm != null)
			codeBm.recycle();
		codeBm = null;
	}
	@Override
	public int getTagType() {
		return PRINT_TYPE_QR_CODE;
	}
}
