/*
 * Holds one label template's metadata and its canvas content, and can be passed between Android
 * components as a Parcelable. The canvas content lives in the json string. toJsonByPrintItems
 * fills it by wrapping each PrintItem in a Tag, putting the Tags into a TemplateModelBean inside a
 * TemplatePrintBean, and serializing the result. getPrintItemsByJson reverses this by parsing json
 * back into a TemplatePrintBean. The Parcel constructor and writeToParcel must read and write the
 * same fields in the same order.
 */
package com.melbebex.www.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.melbebex.www.view.PrintItem;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.util.ImageUtil;
import zuo.biao.library.util.JSON;

/**
 * 模板数据
 */
public class TemplateBean implements Parcelable {
    // 模板id
    public int id = -1;
    // 标签名称
    public String name;
    // 标签宽度
    public int width;
    // 标签高度
    public int height;
    // 模板类型
    public int type;
    // 用户
    private int user_id;
    // 行业
    public int industry_id;
    // 分类
    public int cat_id;
    // 下载
    public int download_count;
    // 删除
    public int is_del;
    public String add_time;
    public String update_time;
    // 模板预览图
    public String thumb;
    public String cat_name;
    public String industry_name;
    public boolean is_hot;
    /**
     * Serialized TemplatePrintBean. It is written by either toJsonByPrintItems overload and read
     * by getPrintItemsByJson, and it is null until one of those or setJson assigns it.
     */
    public String json;
    // 标签纸的旋转角度。
    public int rotate;
    // 排线长度。
    public int cable_length;
    // 排线方向。
    public int cable_direction;

    /**
     * Leaves id at its field default of -1 and every other field at the Java default.
     */
    public TemplateBean() {
    }

    //Parcelable
    protected TemplateBean(Parcel in) {
        // Reads are positional, so this sequence must match writeToParcel field for field.
        // Inserting, removing or reordering a field on one side only shifts every later value into
        // the wrong field.
        id = in.readInt();
        name = in.readString();
        width = in.readInt();
        height = in.readInt();
        type = in.readInt();
        user_id = in.readInt();
        industry_id = in.readInt();
        cat_id = in.readInt();
        download_count = in.readInt();
        is_del = in.readInt();
        add_time = in.readString();
        update_time = in.readString();
        thumb = in.readString();
        cat_name = in.readString();
        industry_name = in.readString();
        // Mirrors writeToParcel, which stores the boolean as a byte of 1 or 0. Any non-zero byte
        // reads back as true.
        is_hot = in.readByte() != 0;
        json = in.readString();
        rotate = in.readInt();
        cable_length = in.readInt();
        cable_direction = in.readInt();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild TemplateBean instances
     * and arrays from a Parcel.
     */
    public static final Creator<TemplateBean> CREATOR = new Creator<TemplateBean>() {
        @Override
        public TemplateBean createFromParcel(Parcel in) {
            return new TemplateBean(in);
        }

        @Override
        public TemplateBean[] newArray(int size) {
            return new TemplateBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * 将一组 PrintItem 转为json
     *
     * @param printResultBitmap 画布显示的bitmap
     * @param printItemSparseArray printItemSparseArray
     */
    public void toJsonByPrintItems(Bitmap printResultBitmap,
                                   SparseArray<PrintItem> printItemSparseArray) {
        List<Tag> models = new ArrayList<>();
        // SparseArray keeps its keys sorted, so valueAt(i) walks the items in ascending key order.
        // For example, keys 5, 2 and 9 yield Tags in the order 2, 5, 9.
        for (int i = 0; i < printItemSparseArray.size(); i++) {
            PrintItem printItem = printItemSparseArray.valueAt(i);
            Tag tag = new Tag(printItem);
            models.add(tag);
        }
        // The nesting is TemplatePrintBean, then its action model, then the Tag list.
        // getPrintItemsByJson and TemplateModelBean.getPrintItemSparseArray expect this same shape
        // when reading it back.
        TemplateModelBean model = new TemplateModelBean();
        model.setModels(models);

        TemplatePrintBean printBean = new TemplatePrintBean();
        printBean.setActionModel(model);
        // With a null bitmap no background is set on printBean, so the JSON carries whatever
        // default TemplatePrintBean holds.
        if (printResultBitmap != null) {
            //设置背景图片
            String bgImgBase64 = ImageUtil.bitmapToBase64(printResultBitmap);
            printBean.setBackground(bgImgBase64);
        }

        // Replaces any previous json outright, so earlier canvas content is not merged.
        json = JSON.toJSONString(printBean);
    }


    /**
     * 将一组 PrintItem 转为json
     *
     * @param backgroundBase64  画布的背景图片 base64
     * @param printItemSparseArray printItemSparseArray
     */
    public void toJsonByPrintItems(String backgroundBase64,
                                   SparseArray<PrintItem> printItemSparseArray) {
        // Builds the Tag list the same way as the Bitmap overload. A literal null argument would
        // not compile here, because it matches both the Bitmap and the String overload.
        List<Tag> models = new ArrayList<>();
        for (int i = 0; i < printItemSparseArray.size(); i++) {
            PrintItem printItem = printItemSparseArray.valueAt(i);
            Tag tag = new Tag(printItem);
            models.add(tag);
        }
        TemplateModelBean model = new TemplateModelBean();
        model.setModels(models);

        TemplatePrintBean printBean = new TemplatePrintBean();

        printBean.setActionModel(model);
        //设置背景图片
        printBean.setBackground(backgroundBase64);

        // Unlike the Bitmap overload, the background is passed through without a null check, so a
        // null string is set as is.
        json = JSON.toJSONString(printBean);
    }

    /**
     * 将json转为 TemplatePrintBean
     */
    public TemplatePrintBean getPrintItemsByJson() {
        // Only as current as the last assignment to json. Calling this before toJsonByPrintItems
        // or setJson parses whatever json held from the Parcel or a setter.
        return JSON.parseObject(json, TemplatePrintBean.class);
    }


    /**
     * user_id is the only private field, so outside code reaches it only through this getter and
     * setter.
     */
    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getIndustry_id() {
        return industry_id;
    }

    public void setIndustry_id(int industry_id) {
        this.industry_id = industry_id;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public int getDownload_count() {
        return download_count;
    }

    public void setDownload_count(int download_count) {
        this.download_count = download_count;
    }

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getIndustry_name() {
        return industry_name;
    }

    public void setIndustry_name(String industry_name) {
        this.industry_name = industry_name;
    }

    public boolean isIs_hot() {
        return is_hot;
    }

    public void setIs_hot(boolean is_hot) {
        this.is_hot = is_hot;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public int getCable_length() {
        return cable_length;
    }

    public void setCable_length(int cable_length) {
        this.cable_length = cable_length;
    }

    public int getCable_direction() {
        return cable_direction;
    }

    public void setCable_direction(int cable_direction) {
        this.cable_direction = cable_direction;
    }

    /**
     * Returns 0 because the Parcel contents contain no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the Parcel layout that the Parcel constructor reads back in the
        // same sequence.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(type);
        dest.writeInt(user_id);
        dest.writeInt(industry_id);
        dest.writeInt(cat_id);
        dest.writeInt(download_count);
        dest.writeInt(is_del);
        dest.writeString(add_time);
        dest.writeString(update_time);
        dest.writeString(thumb);
        dest.writeString(cat_name);
        dest.writeString(industry_name);
        // Parcel is written here with a byte for the boolean: true becomes 1 and false becomes 0.
        dest.writeByte((byte) (this.is_hot ? 1 : 0));
        dest.writeString(json);
        dest.writeInt(rotate);
        dest.writeInt(cable_length);
        dest.writeInt(cable_direction);
    }

    @Override
    public String toString() {
        // The output includes the full json string, which can contain a base64 background image,
        // so logging this can produce very long lines.
        return "TemplateBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", type=" + type +
                ", user_id=" + user_id +
                ", industry_id=" + industry_id +
                ", cat_id=" + cat_id +
                ", download_count=" + download_count +
                ", is_del=" + is_del +
                ", add_time='" + add_time + '\'' +
                ", update_time='" + update_time + '\'' +
                ", thumb='" + thumb + '\'' +
                ", cat_name='" + cat_name + '\'' +
                ", industry_name='" + industry_name + '\'' +
                ", is_hot=" + is_hot +
                ", json='" + json + '\'' +
                ", rotate=" + rotate +
                ", cable_length=" + cable_length +
                ", cable_direction=" + cable_direction +
                '}';
    }
}
