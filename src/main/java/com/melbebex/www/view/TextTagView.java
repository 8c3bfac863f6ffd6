/*
 * A printable text item that wraps its string into lines fitting its width and draws them one
 * under another, left, centered or right aligned, on a canvas rotated about the item's center.
 * Each change to text, width or font size goes through mesureHeight, which calls parseText to
 * rebuild the line list and then sets the height from the line count. Setters return early while
 * the item is locked. onDraw only reads the cached line list, so it relies on mesureHeight having
 * run after the last change.
 */
package com.melbebex.www.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.util.Log;

public class TextTagView extends BaseItemView {

    private Rect mBound;//测量文本得到宽高

    private List<String> mTextList;//文本显示内容列表
    private String mText = "请输入文本";//文本内容

    /**
     * init runs after the base constructor, so the line list and bound rect exist before
     * setWidth(180) rewraps the default text at its starting width.
     */
    public TextTagView(Context context, int x, int y) {
        super(context, x, y, 100, 40, false, true);
        init();
        initViews();

        setWidth(180);
    }

    @Override
    public void init() {
        super.init();
        // Both objects must exist before mesureHeight, which fills the list and reads the rect.
        mTextList = new ArrayList<String>();
        mBound = new Rect();
        //测量文本得到宽高
        getPaint().getTextBounds("请输入内容", 0, "请输入内容".length(), mBound);
        mesureHeight();
    }

    @Override
    public void setWidth(int width) {
        if (isLock()) {
            return;
        }

        if (isLock()) {
            return;
        }
        //当文本内容为空，并且width小于默认要显示的提示文本宽，则重置width为默认提示文本宽
        width = mText.isEmpty() && width < mBound.width() ? mBound.width() : width;
        super.setWidth(width);
        // A new width moves the line breaks, so the height is recomputed.
        mesureHeight();
    }

    @Override
    public void setStringSize(float fontSize) {
        if (isLock()) {
            return;
        }

        super.setStringSize(fontSize);
        //字体大小改变，则根据字体大小重新测量文本得到宽高
        getPaint().getTextBounds("请输入内容", 0, "请输入内容".length(), mBound);

        mesureHeight();

    }

    /**
     * 根据内容测量控件的高度
     */
    private void mesureHeight() {
        parseText();

        //测量文本得到宽高
        getPaint().getTextBounds("请输入内容", 0, "请输入内容".length(), mBound);
        float textHeight = mBound.height();//文本高度
        int height = 0;
        // Zero or one line gives exactly the text height; with 3 lines and a text height of 20 the
        // item becomes (20 + 2) * 3 = 66, the 2 being the same gap onDraw puts between lines.
        if (mTextList.size() <= 1) {
            height = (int) textHeight;
        } else {
            height = (int) ((textHeight + 2) * mTextList.size());
        }
        setHeight(height);
        // If the bottom edge would sit above the sample height, y is moved so that y + height
        // equals it; for height 66 and sample height 20, y becomes -46.
        if (getY() + height < mBound.height()) {
            setY(-height + mBound.height());
        }

        Log.v("openxu", "文本的高度:" + textHeight + "控件的高度：" + height);

    }

    /**
     * 解析文本内容，每行显示的内容
     */
    private void parseText() {
        mTextList.clear();
        int maxCharWidth = 0;

        //循环每个文本，找到最大字符的宽度，以充满为显示范围
        for (int i = 0; i < mText.length(); i++) {
            char chr = mText.charAt(i);
            float[] widths = new float[1];
            String str = String.valueOf(chr);
            getPaint().getTextWidths(str, widths);
            if ((int) Math.ceil(widths[0]) > maxCharWidth){
                maxCharWidth = (int) Math.ceil(widths[0]);
            }
        }

        // Widening to one pixel past the widest character lets every line hold at least one
        // character, so the wrap loop cannot break before the same character forever;
        // super.setWidth is used because this class's override would call mesureHeight and
        // recurse.
        if (getWidth() < maxCharWidth){
            super.setWidth(maxCharWidth + 1);
        }


        int start = 0; //开始位置
        int count = 0;//当前行已占用的宽度
        //循环文本，换行
        for (int i = 0; i < mText.length(); i++) {
            char chr = mText.charAt(i);
            float[] widths = new float[1];
            String str = String.valueOf(chr);
            getPaint().getTextWidths(str, widths);
            // A newline ends the current line without being drawn, and two newlines in a row
            // produce an empty line.
            if (chr == '\n') {//换行符号，则直接添加当前行的文本
                mTextList.add(mText.substring(start, i));
                start = i + 1; //改变开始位置
                count = 0;
            } else {
                count += (int) Math.ceil(widths[0]);
                // On overflow the line ends before this character, and i steps back so the same
                // character starts the next line with its width counted afresh.
                if (count > getWidth()) {//count大于控件的宽，则当前文本需要换行
                    mTextList.add(mText.substring(start, i));
                    count = 0;
                    start = i;
                    i--;
                } else {
                    // The tail is added only when the last character fits; text ending in a
                    // newline adds no trailing empty line, and an overflowing last character is
                    // revisited as the start of a new line and added here then.
                    if (i == mText.length() - 1) {
                        String item = mText.substring(start, mText.length());
                        if (!TextUtils.isEmpty(item)) {
                            mTextList.add(item);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // Rotation is about the item's center; the reverse rotate and restore at the end keep
        // later drawing unrotated.
        canvas.rotate(getRotate(), getX() + getWidth() / 2, getY() + getHeight() / 2);

        getPaint().setStyle(Paint.Style.FILL);
        int paintX = getX();
        if (mText.isEmpty()) {//文本内容为空，则显示“请输入内容”
            getPaint().setColor(0xFF666666);


            switch (getTextAlignment()) {
                case TEXT_ALIGNMENT_CENTER:
                    getPaint().getTextBounds("请输入内容", 0, "请输入内容".length(), mBound);
                    paintX = getX() + (getWidth() - mBound.width()) / 2;
                    break;
                case TEXT_ALIGNMENT_RIGHT:
                    getPaint().getTextBounds("请输入内容", 0, "请输入内容".length(), mBound);
                    paintX = getX() + getWidth() - mBound.width();
                    break;
                default:
                    break;

            }
            canvas.drawText("请输入内容", paintX, getY() + mBound.height(), getPaint());
        } else {
            getPaint().setColor(Color.BLACK);

            getPaint().getTextBounds("请输入内容", 0, "请输入内容".length(), mBound);
            // The sample height is kept before the loop because centered and right-aligned lines
            // overwrite mBound with their own bounds.
            int lineHeight = mBound.height();
            for (int i = 0; i < mTextList.size(); i++) {
                String srcText = mTextList.get(i);



                switch (getTextAlignment()) {
                    case TEXT_ALIGNMENT_CENTER:
                        getPaint().getTextBounds(srcText, 0, srcText.length(), mBound);
                        paintX = getX() + (getWidth() - mBound.width()) / 2;
                        break;
                    case TEXT_ALIGNMENT_RIGHT:
                        getPaint().getTextBounds(srcText, 0, srcText.length(), mBound);
                        paintX = getX() + getWidth() - mBound.width();
                        break;
                    default:
                        break;

                }
                canvas.drawText(srcText, paintX, getY() + lineHeight + (lineHeight + 2) * i, getPaint());
            }
        }

        // The base class draws inside the rotation, so whatever it adds turns with the text.
        super.onDraw(canvas);
        canvas.rotate(-getRotate(), getX() + getWidth() / 2, getY() + getHeight() / 2);
        canvas.restore();
    }

    @Override
    public void setString(String str) {
        if (isLock()) {
            return;
        }

        // Null or empty input becomes the default prompt, and lines and height are then rebuilt
        // for the new text.
        mText = str == null || str.isEmpty() ? "请输入文本" : str;

        mesureHeight();
    }

    @Override
    public String getString() {
        return mText;
    }


    @Override
    public PrintItem copy() {
        // The copy starts 5 pixels right and down of this item, and copyTo is handed the new item
        // to fill from this one.
        return copyTo(new TextTagView(getContext(),getX() + 5, getY() + 5));
    }

    @Override
    public int getTagType() {
        return PRINT_TYPE_TEXT;
    }

    private void initViews() {


    }

    @Override
    public void isUp(int action) {


    }
}
