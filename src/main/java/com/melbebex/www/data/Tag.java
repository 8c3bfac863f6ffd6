/*
 * Serializable form of one canvas item, with positions and sizes divided by the item's scale. read
 * copies values from a PrintItem. toNewPrintItem builds a new view of the matching type and
 * applies the values through write, which also updates existing items. ActionModelProperty reuses
 * read and write and overrides newItem to rebuild images from a bitmap.
 */
package com.melbebex.www.data;

import android.content.Context;

import com.google.zxing.BarcodeFormat;
import com.melbebex.www.view.BaseItemView;
import com.melbebex.www.view.ExcelView;
import com.melbebex.www.view.FrameTagView;
import com.melbebex.www.view.ImageTagView;
import com.melbebex.www.view.OnedImageTagView;
import com.melbebex.www.view.PrintItem;
import com.melbebex.www.view.QrImageTagView;
import com.melbebex.www.view.TextTagView;
import com.melbebex.www.view.TimeTextTagView;

import zuo.biao.library.util.ImageUtil;

/**
 * 画布上的一个标签（模板json中的一项），坐标和大小为不带缩放的值（每毫米8点）
 */
public class Tag {
    /**
     * Holds a BaseItemView.PRINT_TYPE_* value. Any value newItem does not list becomes a text
     * item.
     */
    public int type;
    public int x;
    public int y;
    public int width;
    public int height;
    public float rotate;
    public String string;
    public float stringSize;
    public int textFont;
    public int fontProperty;
    public int textAlignment;
    public int stringLocation;
    /**
     * The name of a zxing BarcodeFormat constant, read back through BarcodeFormat.valueOf.
     */
    public String barcodeFormat;
    public int frameType;
    public String imageUrl;

    public Tag() {
    }

    public Tag(PrintItem item) {
        read(item);
        // 本地图片没有url，以base64保存
        if (item instanceof ImageTagView && imageUrl == null && ((ImageTagView) item).getmBitmap() != null) {
            imageUrl = ImageUtil.bitmapToBase64(((ImageTagView) item).getmBitmap());
        }
    }

    void read(PrintItem item) {
        // Divides view values by the scale and rounds to the nearest int. For example, x = 300 at
        // scale 2.5 stores 120.
        float scale = item.getScaleValue();
        type = item.getTagType();
        x = Math.round(item.getX() / scale);
        y = Math.round(item.getY() / scale);
        width = Math.round(item.getWidth() / scale);
        height = Math.round(item.getHeight() / scale);
        rotate = item.getRotate();
        string = item.getString();
        // The text size is copied without dividing by the scale; write divides it by textScale
        // instead.
        stringSize = item.getStringSize();
        textFont = item.getTextFont();
        fontProperty = item.getFontProperty();
        textAlignment = item.getTextAlignment();
        // The branches are checked in this order, and only the first matching class fills its
        // type-specific field.
        if (item instanceof OnedImageTagView) {
            stringLocation = ((OnedImageTagView) item).getStringLocation();
            barcodeFormat = ((OnedImageTagView) item).getBarcodeFormatCode().name();
        } else if (item instanceof FrameTagView) {
            frameType = ((FrameTagView) item).getType();
        } else if (item instanceof ImageTagView) {
            imageUrl = ((ImageTagView) item).getImageUrl();
        }
    }

    /**
     * 按类型新建标签，缩放为1，之后由画布 setScaleValue(viewScale)；id 为新的
     */
    public PrintItem toNewPrintItem(Context context) {
        PrintItem item = newItem(context);
        // The new item gets scale 8f, while write receives textScale 1, so stringSize is applied
        // without division.
        item.setScaleValue(8f);
        write(item, 1);
        return item;
    }

    PrintItem newItem(Context context) {
        switch (type) {
            case BaseItemView.PRINT_TYPE_QR_CODE:
                return new QrImageTagView(context, x, y);
            case BaseItemView.PRINT_TYPE_ONED_CODE:
                // A missing format defaults to CODE_128. A name that matches no constant makes
                // valueOf throw IllegalArgumentException.
                return new OnedImageTagView(context, x, y,
                        BarcodeFormat.valueOf(barcodeFormat == null ? "CODE_128" : barcodeFormat));
            case BaseItemView.PRINT_TYPE_IMAGE:
                return new ImageTagView(context, x, y, imageUrl);
            case BaseItemView.PRINT_TYPE_FRAME:
                return new FrameTagView(context, x, y, frameType);
            case BaseItemView.PRINT_TYPE_DATE_TEXT:
                return new TimeTextTagView(context, x, y);
            case BaseItemView.PRINT_TYPE_EXCEL_TEXT:
                return new ExcelView(context, x, y);
            default:
                return new TextTagView(context, x, y);
        }
    }

    /**
     * 写入不带缩放的值；textScale 为标签当前的缩放，文字大小先除以它
     */
    void write(PrintItem item, float textScale) {
        item.setX(x);
        item.setY(y);
        item.setRotate(rotate);
        item.setTextFont(textFont);
        item.setFontProperty(fontProperty);
        item.setTextAlignment(textAlignment);
        if (item instanceof OnedImageTagView) {
            ((OnedImageTagView) item).setStringLocation(stringLocation);
        }
        // A zero or negative size leaves the item's own text size unchanged. Otherwise the size is
        // divided by textScale, for example 24 at scale 2 sets 12.
        if (stringSize > 0) {
            item.setStringSize(stringSize / textScale);
        }
        item.setString(string);
        item.setWidth(width, true);
        item.setHeight(height, true);
    }
}
