package com.melbebex.www.view;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Contract for an element placed on the print canvas; the canvas view drives drawing, hit-testing,
 * resizing and copying through it.
 */
public interface PrintItem {

	public void setId(int id);
	
	public int getId();
	
	public boolean isPointContains(int x, int y);

	public void setWidthAndHeightWithScale(float mScale);

	public void onDraw(Canvas canvas);

	public void setString(String mText);

	public void setWidth(int width);

	public int pointOnCorner(int x, int y);

	public void addWidthAndHeight(int i, int j, int k);

	public int getX();

	public int getY();

	public int getWidth();

	public int getHeight();

	public PrintItem copy();

	/**
	 * Only the signature is shown here, so what value means is left to each implementation.
	 */
	public void isUp(int value);

	public boolean isSelected();

	public void setSelect(boolean b);

	public void onDrawIcon(Canvas canvas);

	public float getScaleValue();

	public void setScaleValue(float mScale);

	public float getRotate();

	public void setRotate(float angle);

	public Context getContext();

	public String getString();

	public void setStringSize(float mStringSize);

	public void lock();

	public void destroy();

	public void setHeight(int height);

	public void setX(int x);

	public void setY(int y);

	/**
	 * Overloads taking a boolean flag; their meaning is defined by each implementation.
	 */
	public void setHeight(int i, boolean b);

	public void setWidth(int i, boolean b);

	public float getStringSize();

	public int getTextAlignment();

	public void setTextAlignment(int pos);

	public int getFontProperty();

	public void setFontProperty(int value);

	public void setAlignment(boolean isHorizontal, int position);

	public int getTextFont();

	public void setTextFont(int font);


	/**
	 * Numeric kind of the element; QrImageTagView returns 2.
	 */
	public abstract int getTagType();

	public void setTagViewListener(TagViewListener listener);
}
