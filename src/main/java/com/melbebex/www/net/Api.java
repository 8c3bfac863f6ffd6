/*
 * Holds constant strings: one root server address and the relative request paths for verification
 * codes, templates, categories, industries, resources, feedback, login, focus, member name and
 * label refresh.
 */
package com.melbebex.www.net;

/**
 * 服务器地址
 */

public class Api {
    public static final String ROOT_URL = "https://api.labelhost.example";//线上正式地址

    /**
     * API请求的默认路径
     */
    public static final String CHECK_VERIFY_CODE_URL = "/index/checkVerifycode";//校验验证码
    public static final String SEND_VERIFY_CODE_URL = "/index/sendVerifycode";//发送验证码
    public static final String TEMPLETE_LIST_URL = "/templete/list";//模板列表
    public static final String TEMPLETE_CREATE_URL = "/templete/create";//创建模板
    public static final String TEMPLETE_UPDATE_URL = "/templete/update";//修改模板
    public static final String TEMPLETE_INFO_URL = "/templete/info";//模板消息内容
    public static final String TEMPLETE_DOWNLOAD_URL = "/templete/download";//模板打印接口
    public static final String TEMPLETE_DELETE_URL = "/templete/delete";//模板删除接口
    public static final String CATEGORY_URL = "/index/category";//分类
    public static final String INDUSTRY_URL = "/index/industry";//行业
    public static final String RESOURCE_URL = "/index/resource";//素材接口
    public static final String SUGGESTION_URL = "/index/suggestion";//意见反馈接口
    /**
     * These last four paths have no leading slash and end in .htm, unlike the paths above them.
     */
    public static final String LOGIN_URL = "app/checkMobileLogin.htm";
    public static final String SEND_FOCUS_URL = "app/sendFocus.htm";
    public static final String UPDATE_HEAD_URL = "app/updateMemberName.htm";
    public static final String HOME_LABEL_URL = "app/randomLabel.htm";//分批刷新标签接口
}
