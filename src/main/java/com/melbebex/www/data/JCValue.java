/*
 * Static, process-wide values: the selected industry and category ids, the font size table built
 * once at class load, the barcode formats offered, and a counter for item ids.
 */
package com.melbebex.www.data;

import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 全局数值：当前行业/分类、字号、一维码类型、元素id
 */
public class JCValue {
    /** 当前行业id、分类id，新建模板时上传 */
    public static int industry_id;
    public static int cat_id;

    /** 字号（打印点，8点/毫米），从小到大；FontSizeKey是对应的显示文字 */
    public static final List<Float> FontSizeValue = new ArrayList<>();
    public static final List<String> FontSizeKey = new ArrayList<>();

    /** 可选的一维码类型，第1项为默认显示的CODE_128 */
    public static final List<BarcodeFormat> onedCodeTypeValue = Arrays.asList(
            BarcodeFormat.CODE_39, BarcodeFormat.CODE_128, BarcodeFormat.CODE_93,
            BarcodeFormat.CODABAR, BarcodeFormat.EAN_8, BarcodeFormat.EAN_13,
            BarcodeFormat.ITF, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);

    private static int autoItemId = 0;

    static {
        // Steps by 2 while below 56, then by 4: 8, 10 … 56 gives 25 sizes and 60, 64 … 96 gives
        // 10, for 35 entries in each list with matching indexes.
        for (int size = 8; size <= 96; size += size < 56 ? 2 : 4) {
            FontSizeValue.add((float) size);
            FontSizeKey.add(String.valueOf(size));
        }
    }

    /** 递增的元素id */
    public static synchronized int getAutoItemId() {
        // The pre-increment makes the first id 1. synchronized gives concurrent callers distinct
        // values. The counter starts again at 0 in each new process.
        return ++autoItemId;
    }
}
