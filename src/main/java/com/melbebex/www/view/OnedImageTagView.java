/*
 * Draws a one-dimensional barcode tag. codeString is encoded into codeBm through EncodingHandler
 * for the current BarcodeFormat, and codeBm is scaled into the tag box. When text is shown, the
 * box keeps text height plus intervalValue free above or below the bars. mBound is shared state:
 * it holds the bounds of the last measured text and drives the size minimums, the bar scale and
 * the text position. On a display whose pixel count is 869760, fixed minimums replace the
 * text-based ones.
 */
package com.melbebex.www.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.melbebex.www.activity.PrintActivity;
import com.google.zxing.BarcodeFormat;
import com.zxing.encoding.EncodingHandler;

/**条形码的标签View
 */
public class OnedImageTagView extends BaseItemView {
	/**
	 * Text position modes, stored in stringLocation.
	 */
	public static final int TEXT_NOSHOW=0;//不显示字符
	public static final int TEXT_TOP_ONCODE=1;//字符串显示在  条形吗上面
	public static final int TEXT_BOTTOM_ONCODE=2;//字符串显示在 条形吗下面
	private final int defaultWidth=130;
	private final int defaultHeight=150;

	private BarcodeFormat barcodeFormat;
	/**
	 * Gap in pixels between text and bars. It is rescaled whenever the scale value changes.
	 */
	private int intervalValue=8;
	private String codeString="123456";
	private int stringLocation=TEXT_NOSHOW;
	/**
	 * Reused for every text measurement, so its value always reflects the most recently measured
	 * string.
	 */
	private Rect mBound;
	private DisplayMetrics metrics= new DisplayMetrics();
	private int metricsWidth;
	private int metricsHeight;
	private Bitmap codeBm;
	private Matrix mDrawMatrix;//图片在 MatrixView 中除了 边界和 宽度高度后偏移的距离。
	private float scaleWidth=0,scaleHeight=0;
	/**
	 * Starts at 130x150 with the text below the bars. init then encodes the placeholder content.
	 */
	public OnedImageTagView(Context context, int x, int y,BarcodeFormat format) {
		super(context, x, y, 130, 150, true, true);
		barcodeFormat=format;
		stringLocation=TEXT_BOTTOM_ONCODE;
		init();
	}

	@Override
	public void init(){
		super.init();
		mBound=new Rect();
		// mBound is measured from the prompt text first, then re-measured from "123456" by
		// setString.
		getPaint().getTextBounds("请输入内容",0,"请输入内容".length(),mBound);
		this.setString("123456");
		metrics= this.context.getResources().getDisplayMetrics();
		this.metricsWidth=metrics.widthPixels;//  横向分辨率
		this.metricsHeight= metrics.heightPixels;//纵向分辨率
	}

	@Override
	public void setWidthAndHeightWithScale(float scale) {
		if(isLock()) {
			return;
		}
		// Ignores the scale value and the aspect ratio, unlike the image tag. For example, scale 2
		// gives 260x300, and neither side may fall below the text bounds.
		int width=(int) (defaultWidth* scale);
		if(width<mBound.width()){
			width=mBound.width();
		}
		super.setWidth(width);
		int height =(int)(defaultHeight* scale);
		if(height<mBound.height()){
			height=mBound.height();
		}
		super.setHeight(height);
		mesureImageScale();
	}

	@Override
	public void setWidth(int width) {
		if(isLock()) {
			return;
		}
		// The width minimum is 94 on that display and the text width elsewhere.
		if (this.metricsHeight * this.metricsWidth == 869760) {
			if (width < 94) {
				width = 94;
			}
		} else {

			if (width < mBound.width()) {
				width = mBound.width();
			}
		}
		super.setWidth(width);
		this.mesureImageScale();
	}

	@Override
	public void setWidth(int width, boolean isSynchro) {
		super.setWidth(width);
		this.mesureImageScale();
	}

	@Override
	public void setHeight(int height) {
		if(this.isLock()) {
			return;
		}
		// The minimum applies only while PrintActivity.isBarcodeEdit is 1. For example, text 20
		// pixels high with a gap of 8 gives a minimum of 92, where 64 is the smallest bar height
		// used in mesureImageScale.
		if (PrintActivity.isBarcodeEdit == 1) {
			if (this.metricsHeight * this.metricsWidth == 869760) {
				if (height < 75) {
					height = 75;
				}
			} else {
				if (height < mBound.height() + 64 + intervalValue) {
					height = mBound.height() + 64 + intervalValue;
				}
			}
		}
		Log.d("测试高度设置1", "setHeight: "+height);
		super.setHeight(height);
		this.mesureImageScale();
	}

	@Override
	public void setHeight(int height, boolean isSynchro) {

		super.setHeight(height);
		this.mesureImageScale();
	}

	@Override
	public void setString(String string) {
		if(isLock()) {
			return;
		}
		// Empty input empties codeString, so the prompt text is drawn over bars for the placeholder
		// "123456". Input with CJK characters, space or line breaks is rejected with a toast and no
		// change, and input the barcode format cannot encode keeps the old content and bars.
		String oldString = codeString;
		if(string == null || string.isEmpty()) {
			string="123456";
			codeString="";
		}
		else{
			for (int i = 0; i <string.length() ; i++) {
				char a=string.charAt(i);
				if((a >= 0x4e00 && a <= 0x9fff)||(a == '\r') || (a == '\n') || (a == ' ')){
					Toast.makeText(getContext(),"生成条形码的时刻不能是中文或者空格",Toast.LENGTH_SHORT).show();
					return;
				}
			}
			codeString = string;
		}
		if(!mesureImage(string)) {
			codeString = oldString;
		}
        // Rescales even when encoding failed, because mBound was already re-measured from the new
        // text.
        mesureImageScale();
	}
	/** 内容变化后 重新生成条形码位图；生成失败时返回false，原位图不变。*/
	private  boolean mesureImage(String string){
		// Measured before encoding, so after a failure mBound describes the rejected string.
		this.getPaint().getTextBounds(string,0,string.length(),mBound);
		try {
			//根据内容、宽度和高度生成条形码位图
			codeBm = EncodingHandler.createOneDCode(string,200,5,barcodeFormat);
			// The tag widens through setWidth, which applies the lock and the minimums and
			// rescales, when the bars come out wider than it.
			if(codeBm.getWidth()>getWidth()){
				setWidth(codeBm.getWidth());
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	@Override
	public String getString() {
		return codeString;
	}
	@Override
	public void setStringSize(float stringSize) {
		if(isLock()) {
			return;
		}
		super.setStringSize(stringSize);
		String string=codeString;
		// With no content, the placeholder is measured in place of the prompt text that onDraw
		// shows.
		if(string == null || string.isEmpty()) {
			string="123456";
		}
		this.getPaint().getTextBounds(string,0,string.length(),mBound);
		mesureImageScale();
	}
	@Override
	public  void setScaleValue(float scaleValue){
        // Keeps the gap proportional, truncated to an int. For example, 8 at scale 1 becomes 12 at
        // 1.5, but 5 at 0.7. The truncation loss adds up over repeated changes.
        float oldScaleValue=getScaleValue();
		super.setScaleValue(scaleValue);
        intervalValue=(int) (intervalValue/oldScaleValue*getScaleValue());
    }

	void setBarcodeFormatCode(BarcodeFormat format) {
		this.barcodeFormat=format;
		// The result is ignored, so a format that cannot encode the content keeps the old bars.
		if(codeString != null && !codeString.isEmpty()) {
			mesureImage(codeString);
		}
		else{
			mesureImage("12345");
		}
		mesureImageScale();
	}
	public BarcodeFormat getBarcodeFormatCode(){
		return barcodeFormat;
	}

	@Override
	public PrintItem copy() {

		// Only the format and the text position are set here before copyTo; the content is not
		// passed to the new tag here.
		PrintItem item = new OnedImageTagView(getContext(), getX()+5,getY()+5,this.barcodeFormat);
		((OnedImageTagView)item).setStringLocation(getStringLocation());
		return copyTo(item);
	}
	@Override
	public void onDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(getRotate(), getX()+getWidth()/2, getY()+getHeight()/2);
		if(codeBm != null) {
			getPaint().setStyle(Paint.Style.FILL);
			if(mDrawMatrix==null){
				mesureImageScale();
			}
			mDrawMatrix.setScale(scaleWidth, scaleHeight);
			int perX=getX();
			int perY=getY();
			String drawText;
			// Empty content draws the grey prompt text over the placeholder bars.
			if(codeString.isEmpty()){
				drawText="请输入内容";
				getPaint().setColor(0XFF666666);
			}
			else{
				drawText=codeString;
				getPaint().setColor(Color.BLACK);
			}
			switch(stringLocation){
				case TEXT_TOP_ONCODE:
					// The text baseline sits one text height below the top, and the bars begin
					// intervalValue below that.
					perY=getY()+mBound.height();
					switch (getTextAlignment()){
						case TEXT_ALIGNMENT_CENTER:
							// Center and right alignment re-measure the drawn text into the shared
							// mBound. Left alignment keeps perX at getX().
							this.getPaint().getTextBounds(drawText,0,drawText.length(),mBound);
							perX=this.getX()+(this.getWidth()-mBound.width())/2;
							break;
						case TEXT_ALIGNMENT_RIGHT:this.getPaint().getTextBounds(drawText,0,drawText.length(),mBound);
							perX=this.getX()+(this.getWidth()-mBound.width());
							break;
						default:
							break;
					}
					canvas.drawText(drawText,perX,perY,this.getPaint());
					perY=perY+intervalValue;
					break;
				case TEXT_BOTTOM_ONCODE:
					switch (getTextAlignment()){
						case TEXT_ALIGNMENT_CENTER:
							this.getPaint().getTextBounds(drawText,0,drawText.length(),mBound);
							perX=this.getX()+(this.getWidth()-mBound.width())/2;
							break;
						case TEXT_ALIGNMENT_RIGHT:this.getPaint().getTextBounds(drawText,0,drawText.length(),mBound);
							perX=this.getX()+(this.getWidth()-mBound.width());
							break;
						default:
							break;
					}
					// The baseline sits on the bottom edge, and the bars stay at the top of the
					// tag.
					canvas.drawText(drawText,perX,getY()+getHeight(),this.getPaint());
					break;
				default:
					break;
			}
			// With no text, perY is still getY(), so the bars fill from the top.
			mDrawMatrix.postTranslate(getX(), perY);
			canvas.drawBitmap(codeBm, mDrawMatrix, getPaint());//把位图画上去
		}
		super.onDraw(canvas);
		canvas.restore();
	}
	/** 宽度高度变化后 修改图片的显示比例。*/
	private  void mesureImageScale(){
		if(codeBm==null){
			return;
		}
		if(mDrawMatrix==null) {
			mDrawMatrix = new Matrix();
		}

		//存储原始宽度高度
		int oldWidth = codeBm.getWidth();
		int oldHeight = codeBm.getHeight();
		//计算现在宽度高度和原始宽度高度的比率
		scaleWidth = ((float)getWidth()) / oldWidth;
		Log.d("测试高度获取", "" + getHeight());
		int height;
		// Leaves room for the text and the gap. For example, height 150, text 20 and gap 8 give
		// bars 122 high, stretched vertically by 122 divided by the bitmap height.
		height = getHeight()-mBound.height()-intervalValue;
		if(stringLocation==TEXT_NOSHOW){
			height = getHeight();
		}
		//特定分辨率下最低高度为40，否则为64
		if (this.metricsHeight*this.metricsWidth==869760){
			if (height<=40){
				height=40;
			}
		}else {
			if(height <= 64) {
				height = 64;
			}
		}

		scaleHeight = ((float)height) / oldHeight;
	}
	@Override
	public void destroy() {
		// After destroy, onDraw skips the bars until a new encoding succeeds.
		if(codeBm == null) {
			return;
		}
		codeBm.recycle();
		codeBm = null;
	}

	public int getStringLocation() {
		return stringLocation;
	}

	public void setStringLocation(int stringLocation) {

		// Hiding the text shrinks the tag by text height plus gap, and showing it from the hidden
		// state grows it by the same amount. Moving the text between top and bottom keeps the
		// height. Each change goes through setHeight, with its lock and minimums.
		if(this.stringLocation== stringLocation){
			return;
		}
		int oldStringLocation=this.stringLocation;
		this.stringLocation = stringLocation;
		switch(stringLocation) {
			case  TEXT_NOSHOW:
				setHeight(getHeight()-mBound.height()-intervalValue);
				break;
			case  TEXT_TOP_ONCODE:
				if(oldStringLocation==TEXT_NOSHOW) {
					setHeight(getHeight()+mBound.height()+intervalValue);
				}
				break;
			case  TEXT_BOTTOM_ONCODE:
				if(oldStringLocation==TEXT_NOSHOW) {
					setHeight(getHeight()+mBound.height()+intervalValue);
				}
				break;
			default:
				break;
		}
	}
	@Override
	public int getTagType() {
		return PRINT_TYPE_ONED_CODE;
	}

}
