/*
 * Holds the service root address and the endpoint paths the app calls, as string constants. The
 * class has no methods; callers read the fields directly.
 */
package com.melbebex.www.utils.constant;

import java.io.Serializable;

/**
 * 所有接口地址
 */
public class URLs implements Serializable {
    /**
     * Only the service root is a full address; every other field is a path.
     */
    private static final long serialVersionUID = -4884584597210873945L;

    // 根地址
    public static final String ROOT_URL = "https://api.label-app.example";

    // 行业分类
    public static final String INDUSTRY_URL = "/index/industry";

    /**
     * Sits next to the industry-category path under the same /index prefix.
     */
    public static final String CATEGORY_URL = "/index/category";

    public static final String RESOURCE_URL = "/index/resource";

    // 发送验证码
    public static final String SEND_VERIFY_CODE_URL = "/index/sendVerifycode";

    // 校验验证码
    public static final String CHECK_VERIFY_CODE_URL = "/index/checkVerifycode";

    // 意见建议
    public static final String SUGGESTION_URL = "/index/suggestion";

    // 创建用户模板
    public static final String TEMPLETE_CREATE_URL = "/templete/create";

    // 更新用户模版
    public static final String TEMPLETE_UPDATE_URL = "/templete/update";

    // 删除用户模版
    public static final String TEMPLETE_DELETE_URL = "/templete/delete";

    // 获取用户模版
    public static final String TEMPLETE_DOWNLOAD_URL = "/templete/download";

    // 获取用户模版列表
    public static final String TEMPLETE_LIST_URL = "/templete/list";

    /**
     * Under the /templete prefix with the create, update, delete, download and list paths.
     */
    public static final String TEMPLETE_INFO_URL = "/templete/info";

    // 随机标签
    public static final String HOME_LABEL_URL = "app/randomLabel.htm";

    // 登录接口
    public static final String LOGIN_URL = "app/checkMobileLogin.htm";

    /**
     * Unlike the /index and /templete entries, the app/ paths have no leading slash and end in
     * .htm.
     */
    public static final String UPDATE_HEAD_URL = "app/updateMemberName.htm";

    // 发送用户点击标签
    public static final String SEND_FOCUS_URL = "app/sendFocus.htm";


}
