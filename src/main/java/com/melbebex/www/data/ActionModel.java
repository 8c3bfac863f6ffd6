/*
 * Pairs an item id with its snapshot before an operation and, once setNewModel is called, the
 * snapshot after it.
 */
package com.melbebex.www.data;

/**
 * 一个标签在一次操作前后的快照
 */
public class ActionModel {
    private int id;
    private ActionModelProperty oldModel;
    /**
     * Stays null until setNewModel; Action sets it only for items whose state changed.
     */
    private ActionModelProperty newModel;

    public ActionModel(int id, ActionModelProperty oldModel) {
        this.id = id;
        this.oldModel = oldModel;
    }

    public int getId() {
        return id;
    }

    public ActionModelProperty getOldModel() {
        return oldModel;
    }

    public ActionModelProperty getNewModel() {
        return newModel;
    }

    public void setNewModel(ActionModelProperty newModel) {
        this.newModel = newModel;
    }
}
