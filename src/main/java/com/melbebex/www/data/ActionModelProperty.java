/*
 * Tag snapshot that can also hold a bitmap for image items. It is used to rebuild an image item
 * from a snapshot, or to write snapshot values back into an existing item.
 */
package com.melbebex.www.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;
import com.melbebex.www.view.ImageTagView;
import com.melbebex.www.view.PrintItem;

import zuo.biao.library.util.ImageUtil;

/**
 * 撤销/恢复用的标签快照；新增和删除时保留图片的副本
 */
public class ActionModelProperty extends Tag {
    /**
     * Set only when copyBitmap is true and the item is an ImageTagView with a bitmap; otherwise
     * newItem falls back to Tag's construction from imageUrl.
     */
    private Bitmap bitmap;

    public ActionModelProperty(PrintItem item, boolean copyBitmap) {
        read(item);
        if (copyBitmap && item instanceof ImageTagView && ((ImageTagView) item).getmBitmap() != null) {
            bitmap = ImageUtil.copy(((ImageTagView) item).getmBitmap());
        }
    }

    @JSONField(serialize = false)
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    PrintItem newItem(Context context) {
        // 构造方法会回收传入的图片，所以传副本
        return bitmap == null ? super.newItem(context) : new ImageTagView(context, x, y, ImageUtil.copy(bitmap));
    }

    /**
     * 把快照写回已有的标签，之后由画布 setScaleValue(viewScale)
     */
    public void toPrintItem(PrintItem item) {
        // Snapshot sizes are unscaled, so multiplying by the item's current scale gives the view
        // size. For example, width 240 at scale 2.5 sets 600.
        float scale = item.getScaleValue();
        if (item instanceof ImageTagView) {
            // 图片的显示比例只在这里按最终大小算一次
            item.setWidth((int) (width * scale));
            item.setHeight((int) (height * scale));
        }
        // Writes the remaining fields, dividing the text size by the same scale.
        write(item, scale);
    }
}
