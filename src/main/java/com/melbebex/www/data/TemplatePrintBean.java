/*
 * Holds the template JSON with defaults, and its getters never return null. A missing actionModel
 * yields a new empty TemplateModelBean that is not stored back, so changes to it are kept only
 * through setActionModel. A missing background yields "".
 */
package com.melbebex.www.data;

/**
 * 模板的json：画布上的标签（actionModel）和背景图（background，url 或 base64）
 */
public class TemplatePrintBean {
    private TemplateModelBean actionModel = new TemplateModelBean();
    private String background = "";

    public TemplatePrintBean() {
    }

    public TemplateModelBean getActionModel() {
        return actionModel == null ? new TemplateModelBean() : actionModel;
    }

    public void setActionModel(TemplateModelBean actionModel) {
        this.actionModel = actionModel;
    }

    // 没有背景时为 ""
    public String getBackground() {
        return background == null ? "" : background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
