/*
 * Declares the contract for an item that sits on a print canvas: it has an id, a box given by x,
 * y, width and height, a scale and a rotation, and it can be hit-tested, selected, locked, copied,
 * drawn and destroyed. Text and font members let text-bearing items share one type, and getTagType
 * tells the kinds apart.
 */
package com.melbebex.www.view;

import android.content.Context;
import android.graphics.Canvas;

public interface PrintItem {

	public void setId(int id);
	
	public int getId();
	
	/**
	 * Hit test for touch input: a true result means the point falls inside this item.
	 */
	public boolean isPointContains(int x, int y);

	public void setWidthAndHeightWithScale(float scale);

	public void onDraw(Canvas canvas);

	public void setString(String text);

	public void setWidth(int width);

	public int pointOnCorner(int x, int y);

	public void addWidthAndHeight(int type, int addWidth, int addHeight);

	public int getX();

	public int getY();

	public int getWidth();

	public int getHeight();

	/**
	 * Returns a new item rather than this one, so the copy can be moved and edited on its own.
	 */
	public PrintItem copy();

	public void isUp(int value);

	public boolean isSelected();

	public void setSelect(boolean selected);

	public void onDrawIcon(Canvas canvas);

	public float getScaleValue();

	public void setScaleValue(float scale);

	public float getRotate();

	public void setRotate(float angle);

	public Context getContext();

	public String getString();

	public void setStringSize(float size);

	public void lock();

	/**
	 * Frees the item's resources; QrImageTagView drops its bitmap here, so it draws no code
	 * afterwards.
	 */
	public void destroy();

	public void setHeight(int height);

	public void setX(int x);

	public void setY(int y);

	public void setHeight(int height, boolean isSave);

	public void setWidth(int width, boolean isSave);

	public float getStringSize();

	public int getTextAlignment();

	public void setTextAlignment(int textAlignment);

	public int getFontProperty();

	public void setFontProperty(int style);

	public void setAlignment(boolean left, int dimen);

	public int getTextFont();

	public void setTextFont(int font);


	/**
	 * QrImageTagView answers PRINT_TYPE_QR_CODE, so callers can branch on the kind without
	 * instanceof.
	 */
	public abstract int getTagType();

	public void setTagViewListener(TagViewListener listener);
}
