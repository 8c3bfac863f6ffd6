/*
 * Holds the Tag list that TemplateBean serializes into a template's JSON, and turns those Tags
 * back into PrintItems keyed by id for the canvas.
 */
package com.melbebex.www.data;

import android.content.Context;
import android.util.SparseArray;

import com.melbebex.www.view.PrintItem;

import java.util.ArrayList;
import java.util.List;

public class TemplateModelBean {
    private List<Tag> models = new ArrayList<>();

    public TemplateModelBean() {
    }

    public List<Tag> getModels() {
        return models;
    }

    public void setModels(List<Tag> models) {
        this.models = models;
    }

    /**
     * 将models 转为可在画布上显示的PrintItem集合
     * {@link #getModels()} 获取 List<Tag>
     */
    public SparseArray<PrintItem> getPrintItemSparseArray(Context context) {
        SparseArray<PrintItem> printItemSparseArray = new SparseArray<>();
        // A null list, which setModels allows, yields an empty SparseArray rather than failing.
        if (models != null) {
            for (Tag tag : models) {
                PrintItem printItem = tag.toNewPrintItem(context);
                // Keys come from each new item's own id. If two Tags produce the same id, the
                // later put replaces the earlier item, so the result can hold fewer items than
                // models.
                printItemSparseArray.put(printItem.getId(), printItem);
            }
        }
        return printItemSparseArray;
    }
}
