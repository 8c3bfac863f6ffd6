/*
 * Abstract base for one editable item on a print label. It keeps the item's position, size,
 * rotation, text size and font style (in one shared Paint), plus a lock flag that turns most
 * setters into no-ops. Geometry and text size are stored already multiplied by the zoom factor
 * from setScaleValue, and getStringSize divides it back out. When selected, onDrawIcon draws a
 * dashed frame and resize handles, rotated about the item's centre. pointOnCorner returns the
 * handle code that addWidthAndHeight takes as its type; it and isPointContains first un-rotate the
 * touch point into the item's own frame.
 */
package com.melbebex.www.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.App;
import com.melbebex.www.data.JCValue;

import zuo.biao.library.util.ImageUtil;
import zuo.biao.library.util.Log;

/**
 * 标签View
 */
public abstract class BaseItemView implements PrintItem {

    // 类型判断变量
    public static final int PRINT_TYPE_TEXT = 1;
    /**
     * Codes for the kinds of printable item, numbered 1 to 9.
     */
    public static final int PRINT_TYPE_QR_CODE = 2;
    public static final int PRINT_TYPE_ONED_CODE = 3;
    public static final int PRINT_TYPE_IMAGE = 4;
    public static final int PRINT_TYPE_FRAME = 5;
    public static final int PRINT_TYPE_VERTICAL_LINE = 6;
    public static final int PRINT_TYPE_ACROSS_LINE = 7;
    public static final int PRINT_TYPE_DATE_TEXT = 8;
    public static final int PRINT_TYPE_EXCEL_TEXT = 9;
    /**
     * Returned by pointOnCorner. addWidthAndHeight changes width for RIGHT_VALUE and height for
     * any other code.
     */
    static final int NONE = 0;
    static final int RIGHT_VALUE = 2;
    static final int BOTTOM_VALUE = 1;
    // 文字对齐方式
    public static final int TEXT_ALIGNMENT_LEFT = 0;
    public static final int TEXT_ALIGNMENT_CENTER = 1;
    public static final int TEXT_ALIGNMENT_RIGHT = 2;

    /**
     * The same value 0 is the default font (equal to FONT_HEITI) and the "no style" code accepted
     * by setFontProperty.
     */
    public static final int TEXT_DEFAULT = 0;
    public static final int FONT_HEITI = 0;
    public static final int FONT_WAWA = 1;

    // 属性
    public static final int FONT_BOLD = 1;
    public static final int FONT_SKEW = 2;
    public static final int FONT_UNDERLINE = 3;
    public static final int FONT_BOLD_SKEW = 4;
    public static final int FONT_BOLD_UNDERLINE = 5;
    public static final int FONT_SKEW_UNDERLINE = 6;
    public static final int FONT_BOLD_SKEW_UNDERLINE = 7;
    public static final int ALIGNMENT_LEFT = 0;
    public static final int ALIGNMENT_CENTER_H = 1;
    public static final int ALIGNMENT_RIGHT = 2;
    public static final int ALIGNMENT_CENTER_V = 3;
    public static final int ALIGNMENT_CENTER_V_ORDER = 4;
    /**
     * Used to load the resize-handle drawable from resources.
     */
    Context context;
    /**
     * Whether this item has a bottom handle and a right handle; drawIcon and pointOnCorner both
     * check these.
     */
    boolean bottomView, rightView;
    /**
     * Zoom factor, never below 1 once setScaleValue has run. x, y, width, height and mTextSize are
     * stored multiplied by it.
     */
    float scaleValue = 1;
    TagViewListener tagViewListener;
    private int textAlignment = TEXT_ALIGNMENT_CENTER, textFont = TEXT_DEFAULT, fontProperty = TEXT_DEFAULT;
    private int Id;                                    // Id
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * One bitmap shared by both handles. It is loaded on first use by drawIcon or pointOnCorner
     * and released in destroy.
     */
    private Bitmap scaleRightBm;                        // 编辑缩放图标
    private boolean isLock = false;

    /**
     * Handle side length before zoom; at scaleValue 2 the handle is 40 px.
     */
    private final int resizeBoxSize = 20;            // 图标（scaleRightBm）的边长
    /**
     * Starts true, so a newly built item shows its frame and handles.
     */
    private boolean mSelected = true;              // 是否被选中

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    final String tipSt = "请输入内容";

    /**
     * Stored in zoomed pixels; see setStringSize and getStringSize.
     */
    private float mTextSize = JCValue.FontSizeValue.get(12).floatValue();           // 默认12px

    private DisplayMetrics metrics = new DisplayMetrics();

    /**
     * Degrees. setRotate turns values of 360 and above into 0.
     */
    private float viewRotate = 0;                        // view本身的旋转角度，不是rect图标的

    /**
     * Takes the geometry as given (unzoomed until setScaleValue) and sets the typeface to match
     * the default textFont.
     */
    BaseItemView(Context context, int x, int y, int width, int height, boolean bottomView, boolean rightView) {

        this.context = context;
        this.setId(JCValue.getAutoItemId());
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.bottomView = bottomView;
        this.rightView = rightView;

        paint.setAntiAlias(true);
        paint.setTextSize(mTextSize);
        paint.setFilterBitmap(true);
        getPaint().setTypeface(App.FONT_HEITI);
    }

    public void init() {

    }

    @Override
    public void setId(int Id) {
        this.Id = Id;
    }

    /**
     * The position, size, rotation and text-size setters all return at once on a locked item.
     */
    @Override
    public void setX(int x) {
        if (isLock()) {
            return;
        }
        this.x = x;
    }

    @Override
    public void setAlignment(boolean left, int dimen) {
        if (isLock()) {
            return;
        }

        // At exactly 90 or 270 degrees the visible box is height wide around the same centre. With
        // w=100, h=40 and left alignment, x=(40-100)/2=-30, so the visible left edge is
        // -30+50-20=0. For the right side, x=dimen-(w+h)/2 puts the visible right edge at dimen.
        if (viewRotate == 90 || viewRotate == 270) {
            if (left) {
                this.x = (getHeight() - getWidth()) / 2;
            } else {
                this.x = dimen - (getWidth() + getHeight()) / 2;
            }
        } else {
            if (left) {
                this.x = 0;
            } else {
                this.x = dimen - getWidth();
            }
        }
    }

    @Override
    public void setY(int y) {
        if (isLock()) {
            return;
        }
        this.y = y;
    }

    @Override
    public void setWidth(int width) {
        if (isLock()) {
            return;
        }
        // Ignores zero and negative widths, so a drag can never make the item vanish.
        if (width > 0) {
            this.width = width;
        }
    }

    /**
     * Unlike setWidth(int), this overload skips the lock check; the same holds for the
     * setHeight(int, boolean) overload.
     */
    @Override
    public void setWidth(int width, boolean isSave) {
        if (width > 0) {
            this.width = width;
        }
    }

    @Override
    public void setHeight(int height) {
        if (isLock()) {
            return;
        }
        if (height > 0) {
            this.height = height;
        }
    }

    @Override
    public void setHeight(int height, boolean isSave) {
        if (height > 0) {
            this.height = height;
        }
    }

    @Override
    public int getId() {
        return Id;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public void setWidthAndHeightWithScale(float value) {
    }

    @Override
    public void setRotate(float rotate) {
        if (isLock()) {
            return;
        }

        viewRotate = rotate;
        // Any value of 360 or more becomes 0, so 450 gives 0, not 90. Negative values are kept as
        // given.
        if (viewRotate >= 360) {
            viewRotate = 0;
        }
    }

    @Override
    public float getRotate() {
        return viewRotate;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setStringSize(float size) {
        if (isLock()) {
            return;
        }

        // With size 12 at scaleValue 2, this stores and paints 24 px.
        mTextSize = size * getScaleValue();
        getPaint().setTextSize(mTextSize);
    }

    /**
     * 返回不带缩放的文字大小
     *
     * @return
     */
    @Override
    public float getStringSize() {
        // Divides out the zoom and rounds to one decimal: 24.06/2=12.03, rint(120.3)=120, result
        // 12.0.
        return (float) (Math.rint(mTextSize * 10 / getScaleValue())) / 10;
    }

    /**
     * 默认行为
     *
     * @param canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
    }

    /**
     * 绘制编辑图标
     *
     * @param canvas
     */
    @Override
    public void onDrawIcon(Canvas canvas) {
        // 编辑状态 绘制图标
        if (isSelected())
            drawIcon(canvas);
    }

    /**
     * @param canvas 画板
     */
    private void drawIcon(Canvas canvas) {
        Log.d("drawIcon", "drawIcon");
        // Rotating about the centre makes the frame and handles turn with the item; restoreToCount
        // below undoes the rotation.
        int count = canvas.save();

        // 旋转画布
        canvas.rotate(getRotate(), getX() + getWidth() / 2, getY() + getHeight() / 2);

        int iconSize = (int) (resizeBoxSize * getScaleValue());

        // 绘制tag矩形虚线边框
        drawDashRect(canvas, getX(), getY(), getX() + getWidth(), getY() + getHeight(), paint);

        // 底部
        if (bottomView) {
            // The sampled temp is recycled once scaleRightBm has been made from it.
            if (scaleRightBm == null) {
                Bitmap temp = ImageUtil.decodeSampledBitmapFromResource(getContext().getResources(),
                        R.drawable.ic_scale_width, iconSize, iconSize);
                scaleRightBm = ImageUtil.zoomImg(temp, iconSize, iconSize);
                temp.recycle();
            }
            if (!scaleRightBm.isRecycled()) {
                // Drawn turned 90 degrees, horizontally centred and straddling the bottom edge.
                // Width and height swap in the offsets because the bitmap is drawn rotated.
                this.drawRotateBitmap(canvas, scaleRightBm, 90, getX() + (getWidth() - scaleRightBm.getHeight()) / 2,
                        getY() + getHeight() - scaleRightBm.getWidth() / 2, paint);
            }
        }

        // 右侧
        if (rightView) {
            if (scaleRightBm == null) {
                Bitmap temp = ImageUtil.decodeSampledBitmapFromResource(getContext().getResources(),
                        R.drawable.ic_scale_width, iconSize, iconSize);
                scaleRightBm = ImageUtil.zoomImg(temp, iconSize, iconSize);
                temp.recycle();
            }
            if (!scaleRightBm.isRecycled()) {
                // Vertically centred, half over the right edge.
                canvas.drawBitmap(scaleRightBm, getX() + getWidth() - scaleRightBm.getWidth() / 2,
                        getY() + (getHeight() - scaleRightBm.getHeight()) / 2, paint);
            }
        }
        // 恢复图层角度
        canvas.rotate(-getRotate(), getX() + getWidth() / 2, getY() + getHeight() / 2);
        canvas.restoreToCount(count);
    }

    /**
     * 绘制View虚线框
     *
     * @param canvas
     * @param mLeft
     * @param mTop
     * @param mRight
     * @param mBottom
     * @param paint
     */
    private void drawDashRect(Canvas canvas, int mLeft, int mTop, int mRight, int mBottom, Paint paint) {
        // Changes the shared paint. Path effect and style go back to none and FILL afterwards, but
        // the black colour and stroke width 2 stay set.
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        Path path = new Path();
        path.moveTo(mLeft, mTop);
        path.lineTo(mRight, mTop);
        path.lineTo(mRight, mBottom);
        path.lineTo(mLeft, mBottom);
        path.lineTo(mLeft, mTop);
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 绘制旋转的图片
     * x, y 是你要绘制bitmap左上角的点的坐标
     *
     * @param canvas
     * @param bitmap
     * @param degrees
     * @param x
     * @param y
     * @param paint
     */
    private void drawRotateBitmap(Canvas canvas, Bitmap bitmap, float degrees, float x, float y, Paint paint) {
        // Moves the bitmap centre to the origin, rotates it, then moves it so its centre lands at
        // (x+w/2, y+h/2), the centre of the unrotated box at (x, y).
        Matrix matrix = new Matrix();
        final int offsetX = bitmap.getWidth() / 2;
        final int offsetY = bitmap.getHeight() / 2;
        matrix.postTranslate(-offsetX, -offsetY);// 移动bitmap的中心到原点
        matrix.postRotate(degrees);// bitmap围绕Z轴旋转degress角度
        matrix.postTranslate(x + offsetX, y + offsetY);// 将bitmap的中心点移动到调用者指定的位置
        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }

    public void isUp(int x) {

    }

    @Override
    public void setSelect(boolean selected) {
        this.mSelected = selected;
    }

    /**
     * @param x
     * @param y
     * @return 命中的缩放图标（右侧/底部），否则返回 NONE
     */
    @Override
    public int pointOnCorner(int x, int y) {

        // Example: rotation 90, centre (50,50), touch (50,100). Then sin=-1 and cos=0, giving
        // xx=100 and yy=50: the right-edge midpoint in the item's frame, so the right handle is
        // hit.
        Log.d("xy", x + "::" + y);

        int left, top, right, bottom;

        int centerX = getX() + getWidth() / 2;
        int centerY = getY() + getHeight() / 2;

        // 将触摸点反向旋转到未旋转的坐标系
        double sin = Math.sin((0 - getRotate()) * Math.PI / 180);
        double cos = Math.cos((0 - getRotate()) * Math.PI / 180);

        int xx = (int) (cos * (x - centerX) - sin * (y - centerY) + centerX);
        int yy = (int) (sin * (x - centerX) + cos * (y - centerY) + centerY);
        // 加载图标
        if (scaleRightBm == null) {
            int size = (int) (resizeBoxSize * getScaleValue());
            Bitmap temp = ImageUtil.decodeSampledBitmapFromResource(getContext().getResources(),
                    R.drawable.ic_scale_width, size, size);
            scaleRightBm = ImageUtil.zoomImg(temp, size, size);
            temp.recycle();
        }

        // Scale right Icon ?
        if (rightView && !scaleRightBm.isRecycled()) {
            // The hit box reaches a full icon size beyond the handle on each side (40×40 for a 20
            // px icon). The right handle is tested first, so it wins where the two boxes overlap
            // on small items.
            left = getX() + getWidth() - scaleRightBm.getWidth();
            top = getY() + getHeight() / 2 - scaleRightBm.getHeight();
            right = getX() + getWidth() + scaleRightBm.getWidth();
            bottom = getY() + getHeight() / 2 + scaleRightBm.getHeight();
            Log.d("xy", "left" + left + ":top" + top + ":right" + right + ":bottom" + bottom);

            Rect rect = new Rect(left, top, right, bottom);
            if (rect.contains(xx, yy))
                // 右侧
                return RIGHT_VALUE;
        }

        // Scale bottom Icon?
        if (bottomView && !scaleRightBm.isRecycled()) {
            left = getX() + getWidth() / 2 - scaleRightBm.getWidth();
            top = getY() + getHeight() - scaleRightBm.getHeight();
            right = getX() + getWidth() / 2 + scaleRightBm.getWidth();
            bottom = getY() + getHeight() + scaleRightBm.getHeight();
            Log.d("xy", "left" + left + ":top" + top + ":right" + right + ":bottom" + bottom);

            Rect rect = new Rect(left, top, right, bottom);
            if (rect.contains(xx, yy))
                // 底部
                return BOTTOM_VALUE;
        }
        return NONE;
    }

    @Override
    public boolean isPointContains(int x, int y) {
        // When selected, the box grows by one handle size on the right and bottom only, so touches
        // on the handles that overhang those edges still count as inside.
        int shadow = 0;
        if (isSelected()) {
            shadow = (int) (resizeBoxSize * getScaleValue());
        }
        int centerX = getX() + getWidth() / 2;
        int centerY = getY() + getHeight() / 2;
        int xx = x, yy = y;
        if (getRotate() != 0) {
            double sin = Math.sin((0 - getRotate()) * Math.PI / 180);
            double cos = Math.cos((0 - getRotate()) * Math.PI / 180);
            xx = (int) (cos * (x - centerX) - sin * (y - centerY) + centerX);
            yy = (int) (sin * (x - centerX) + cos * (y - centerY) + centerY);
        }
        int left = getX();
        int top = getY();
        int right = getX() + getWidth() + shadow;
        int bottom = getY() + getHeight() + shadow;

        Rect rect = new Rect(left, top, right, bottom);
        return rect.contains(xx, yy);
    }

    Paint getPaint() {
        return paint;
    }

    @Override
    public void destroy() {
        // The field stays non-null after recycling, so later draws and hit tests skip the handles
        // instead of reloading them.
        if (scaleRightBm != null && !scaleRightBm.isRecycled())
            scaleRightBm.recycle();
    }

    /**
     * 增加Width 和 Height
     *
     * @param type
     * @param addWidth
     * @param addHeight
     */
    @Override
    public void addWidthAndHeight(int type, int addWidth, int addHeight) {

        // Maps a screen-space drag onto the item's axes. At 90 degrees the right handle points
        // down, so dragging down (addHeight>0) widens the item. At 180 it sits on the left, so
        // dragging right shrinks it. Only exact 90, 180 and 270 are remapped; other angles use the
        // unrotated mapping.
        if (type == RIGHT_VALUE) {
            if (getRotate() == 90) {
                setWidth(getWidth() + addHeight);
            } else if (getRotate() == 180) {
                setWidth(getWidth() - addWidth);
            } else if (getRotate() == 270) {
                setWidth(getWidth() - addHeight);
            } else {
                setWidth(getWidth() + addWidth);
            }
        }
        else {
            if (getRotate() == 90) {
                setHeight(getHeight() - addWidth);
            } else if (getRotate() == 180) {
                setHeight(getHeight() - addHeight);
            } else if (getRotate() == 270) {
                setHeight(getHeight() + addWidth);
            } else {
                setHeight(getHeight() + addHeight);
            }
        }
    }

    @Override
    public void lock() {
        // No method in this class clears the lock.
        isLock = true;
    }

    boolean isLock() {
        return isLock;
    }

    @Override
    public void setTextFont(int font) {
        // An unknown font code leaves the typeface unchanged but is still recorded in textFont.
        if (textFont == font) {
            return;
        }

        Log.d("textFont", font + "");
        switch (font) {
            case FONT_HEITI:
                getPaint().setTypeface(App.FONT_HEITI);
                break;
            case FONT_WAWA:
                getPaint().setTypeface(App.FONT_WAWA);
                break;
        }
        textFont = font;
    }

    @Override
    public int getTextFont() {
        return textFont;
    }

    /**
     * @param style 0：默认  1：粗体  2：斜体  3：下划线
     *              4：粗体斜体   5：粗体下划线  6：斜体下划线
     *              7：粗体斜体下划线
     */
    @Override
    public void setFontProperty(int style) {
        // Not lock-guarded. An unknown style leaves the paint as it is but is still recorded.
        if (fontProperty == style) {
            return;
        }
        switch (style) {
            case TEXT_DEFAULT:
                setFontPreperty(false, false, false);
                break;
            case FONT_BOLD:
                setFontPreperty(true, false, false);
                break;
            case FONT_SKEW:
                setFontPreperty(false, true, false);
                break;
            case FONT_UNDERLINE:
                setFontPreperty(false, false, true);
                break;
            case FONT_BOLD_SKEW:
                setFontPreperty(true, true, false);
                break;
            case FONT_BOLD_UNDERLINE:
                setFontPreperty(true, false, true);
                break;
            case FONT_SKEW_UNDERLINE:
                setFontPreperty(false, true, true);
                break;
            case FONT_BOLD_SKEW_UNDERLINE:
                setFontPreperty(true, true, true);
                break;
            default:
                break;
        }
        fontProperty = style;
    }

    private void setFontPreperty(boolean bold, boolean skew, boolean underline) {
        getPaint().setFakeBoldText(bold);
        getPaint().setUnderlineText(underline);
        // A negative skew leans the glyphs to the right, giving a faux italic.
        getPaint().setTextSkewX(skew ? -0.2f : 0f);
    }

    @Override
    public int getFontProperty() {
        return fontProperty;
    }

    /**
     * The scale is copied first so that the target's setStringSize multiplies the unzoomed size by
     * the same factor. Width and height are passed already zoomed. Position is not copied, and the
     * copy starts selected.
     */
    PrintItem copyTo(PrintItem itemView) {

        ((BaseItemView) itemView).scaleValue = this.getScaleValue();
        itemView.setString(this.getString());
        itemView.setWidth(this.getWidth());
        itemView.setHeight(this.getHeight());
        itemView.setStringSize(this.getStringSize());
        itemView.setSelect(true);
        itemView.setRotate(this.getRotate());
        itemView.setFontProperty(this.getFontProperty());
        itemView.setTextFont(this.getTextFont());
        return itemView;
    }

    @Override
    public void setTagViewListener(TagViewListener tagViewListener) {
        this.tagViewListener = tagViewListener;
    }

    void refresh() {
        // Does nothing unless a listener has been set.
        if (tagViewListener != null) {
            tagViewListener.refresh();
        }
    }

    /**
     * @param scale 设置标签当前放大缩小倍数
     */
    @Override
    public void setScaleValue(float scale) {
        // Divides by 8 with a floor of 1, so 16 gives 2 and 4 gives 1. Each call multiplies the
        // stored geometry and text size again, so two calls with 16 quadruple them. Int fields
        // truncate: x=15 at 1.5 becomes 22.
        scaleValue = scale / 8f;
        if (scaleValue < 1) {
            scaleValue = 1;
        }
        x *= scaleValue;
        y *= scaleValue;
        width *= scaleValue;
        height *= scaleValue;
        setStringSize(mTextSize);
    }

    @Override
    public float getScaleValue() {
        return scaleValue;
    }

    @Override
    public int getTextAlignment() {
        return textAlignment;
    }

    /**
     * @param textAlignment 0：TEXT_ALIGNMENT_LEFT    1：TEXT_ALIGNMENT_CENTER    2：TEXT_ALIGNMENT_RIGHT
     */
    @Override
    public void setTextAlignment(int textAlignment) {
        // Stored as given, without a range check.
        this.textAlignment = textAlignment;
    }

}
