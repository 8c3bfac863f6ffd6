/*
 * Shows a greyscale image as a printable tag. The image either comes from a bitmap passed to the
 * constructor or is loaded asynchronously from a URL with Glide. Each change to width or height
 * recomputes the horizontal and vertical stretch factors. onDraw applies them through a shared
 * Matrix, so the bitmap always fills the tag's box, rotated around its centre.
 */
package com.melbebex.www.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.DataKeeper;
import zuo.biao.library.util.ImageUtil;
import zuo.biao.library.util.Log;

/**显示图片的标签View
 */
public class ImageTagView extends BaseItemView {
	/**
	 * Base width for scaling. setWidthAndHeightWithScale multiplies it by the scale value and the
	 * requested scale.
	 */
	public static final int defaultWidth=260;
	private static final int defaultHeight=260;
	private Matrix mDrawMatrix;
	private float scaleWidth=0,scaleHeight=0;
	private   String imageUrl;
	private Bitmap mBitmap;
	/**
	 * Takes its size from the bitmap, or 260x260 when the bitmap is null. The caller's bitmap is
	 * recycled once it has been converted, so the caller must not use it afterwards.
	 */
	public ImageTagView( Context context, int x, int y, final Bitmap bitmap) {
		super(context, x, y, bitmap==null?defaultWidth:bitmap.getWidth(), bitmap==null?defaultHeight:bitmap.getHeight(), true, true);
		if(bitmap!=null) {
			this.mBitmap = ImageUtil.convertGreyImg(bitmap);
			bitmap.recycle();
		}
		init();
	}

	/**
	 * Starts at 260x260 with no bitmap, so onDraw shows no image until the Glide callback delivers
	 * one. The image is then stretched to whatever size the tag has by that time.
	 */
	public  ImageTagView(Context context, int x, int y,String uri){
		super(context, x, y, defaultWidth, defaultHeight, true, true);
		imageUrl=uri;
		Glide.with(context).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
				Log.d("ImageTagView","1321321312312");
				if (resource==null){
					Log.d("ImageTagView","1111111111   null");
				}else {
					Log.d("ImageTagView","1111111111   not_null");
				}
				setmBitmap(resource);
				refresh();
			}
		});
		init();
	}
	public   String getImageUrl(){
		return imageUrl;
	}

	/**
	 * Names the file from the current time in milliseconds, so saves made in the same millisecond
	 * share a name.
	 */
	private void savePic(Bitmap bitmap){
		String save_result;
		long time = System.currentTimeMillis();
		String photoName = "gray_photo" + time;
		save_result = CommonUtil.savePhotoToSDCard(DataKeeper.imagePath,photoName,"png",bitmap);
		Log.d("savePic", save_result);
    }

	@Override
	public void setWidthAndHeightWithScale(float scale) {
		// A locked tag ignores every size change.
		if(isLock()) {
			return;
		}
		// Keeps the current aspect ratio. For example, a 260x130 tag (ratio 2) with scale value 1
		// and scale 1.5 becomes 390x195.
		float aspectRatio=(float) getWidth()/getHeight();
		int width=(int) (defaultWidth*getScaleValue()* scale);
		super.setWidth(width);
		super.setHeight((int)(width/aspectRatio));
		// If the centre has moved above or left of the origin, the tag is shifted back so its
		// centre sits exactly on zero.
		if(getY() + getHeight() / 2 < 0) {
			setY(-getHeight()/2);
		}
		if(getX() + getWidth() / 2 < 0) {
			setX(-getWidth() / 2);
		}
		mesureImageScale();
	}
	@Override
	public void init(){
        super.init();
    }
	@Override
	public void setWidth(int width) {
		if(isLock()) {
			return;
		}
		super.setWidth(width);
		mesureImageScale();
	}

	@Override
	public void setHeight(int height) {
		if(isLock()) {
			return;
		}
		super.setHeight(height);
		mesureImageScale();
	}

	@Override
	public PrintItem copy() {
		// Offsets the copy by 5 pixels so it does not sit exactly on the original. A tag loaded from
		// a URL loads the same URL; otherwise the bitmap is copied because the constructor recycles
		// what it receives.
		PrintItem item = imageUrl != null ? new ImageTagView(getContext(), getX()+5, getY()+5, imageUrl)
				: new ImageTagView(getContext(), getX()+5,getY()+5, ImageUtil.copy(mBitmap));
		return copyTo(item);
	}
	@Override
	public void onDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(getRotate(), getX()+getWidth()/2, getY()+getHeight()/2);
		if(mBitmap != null) {
			getPaint().setStyle(Paint.Style.FILL);
			// The matrix stays null until the first measurement, so the first draw creates it.
			if(mDrawMatrix==null){
				mesureImageScale();
			}
			// setScale replaces the whole matrix, so the translation below does not build up over
			// repeated draws.
			mDrawMatrix.setScale(scaleWidth, scaleHeight);
			mDrawMatrix.postTranslate(getX(), getY());
			canvas.drawBitmap(mBitmap, mDrawMatrix, getPaint());
		}
		// Runs while the canvas is still rotated, so the base drawing turns with the image before
		// restore.
		super.onDraw(canvas);
		canvas.restore();
	}
	/** 宽度高度变化后 修改图片的显示比例。*/
	private  void mesureImageScale(){
		// The matrix is created before the bitmap check, so onDraw always has one after calling
		// this.
		if(mDrawMatrix==null) {
			mDrawMatrix = new Matrix();
		}
		if(mBitmap==null) {
			return;
		}
		//存储原始宽度高度
		int oldWidth = mBitmap.getWidth();
		int oldHeight = mBitmap.getHeight();
		//计算现在宽度高度和原始宽度高度的比率
		scaleWidth = ((float)getWidth()) / oldWidth;
		scaleHeight = ((float)getHeight()) / oldHeight;
		Log.d("sacle", "scaleWidth:" + scaleWidth+"   scaleHeight:"+scaleHeight);
	}
	@Override
	public void destroy() {
		if(mBitmap != null) {
			mBitmap.recycle();
		}
		// Cleared so that onDraw skips the image after destroy.
		mBitmap = null;
	}

	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public void setmBitmap(Bitmap bitmap) {
		// The argument is converted but, unlike in the constructor, not recycled here.
		this.mBitmap = ImageUtil.convertGreyImg(bitmap);
		mesureImageScale();
	}
	@Override
	public String getString() {
		// Image tags carry no text, so the text setters below do nothing.
		return "";
	}
	@Override
	public int getTagType() {
		return PRINT_TYPE_IMAGE;
	}
	@Override
	public void setString(String string) {
		return;
	}
	@Override
	public void setStringSize(float stringSize) {
		return;
	}
}
