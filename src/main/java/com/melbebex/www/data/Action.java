/*
 * Records one undoable operation on canvas items. The constructor snapshots each item's state
 * keyed by item id. For a change, setChange later takes a second snapshot and keeps only the items
 * whose serialized form differs. Snapshots for types other than a change also ask for a copy of
 * the image bitmap.
 */
package com.melbebex.www.data;

import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.melbebex.www.view.PrintItem;

import java.util.List;

/**
 * 一次可撤销的操作：0 新增，1 修改，2 删除；按标签id保存快照
 */
public class Action {
    private static final int TYPE_CHANGE = 1;

    private int actionType;
    /**
     * Keyed by PrintItem id. After setChange it holds only the changed entries.
     */
    private SparseArray<ActionModel> actions = new SparseArray<>();

    /**
     * 修改开始，记录修改前的状态
     */
    public Action(List<PrintItem> items) {
        this(TYPE_CHANGE, items);
    }

    public Action(int type, List<PrintItem> items) {
        actionType = type;
        for (PrintItem item : items) {
            // If two items share an id, the later one replaces the earlier one. Bitmap copying is
            // requested only when the type is not TYPE_CHANGE.
            actions.put(item.getId(), new ActionModel(item.getId(), new ActionModelProperty(item, type != TYPE_CHANGE)));
        }
    }

    /**
     * 修改结束，记录修改后的状态，只保留有变化的标签
     */
    public void setChange(List<PrintItem> items) {
        SparseArray<ActionModel> changed = new SparseArray<>();
        for (PrintItem item : items) {
            ActionModel model = actions.get(item.getId());
            if (model == null) {
                // Items that were not in the first snapshot, for example ones added since, are
                // ignored.
                continue;
            }
            ActionModelProperty property = new ActionModelProperty(item, false);
            // Both snapshots are compared as fastjson strings. getBitmap is excluded from
            // serialization, so a change to image pixels alone does not count as a change.
            if (!JSON.toJSONString(property).equals(JSON.toJSONString(model.getOldModel()))) {
                model.setNewModel(property);
                changed.put(model.getId(), model);
            }
        }
        // Unchanged items, and items no longer in the list, drop out. An empty array means nothing
        // changed.
        actions = changed;
    }

    public SparseArray<ActionModel> getActions() {
        return actions;
    }

    public int getActionType() {
        return actionType;
    }
}
