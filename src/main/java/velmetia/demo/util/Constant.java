/*
 * Holds fixed strings for the app: contact and download addresses, a root server address, and path
 * fragments for the index, template, suggestion, resource and serial-number endpoints. The path
 * fragments are joined onto the root address when requests are built.
 */
package velmetia.demo.util;

public class Constant {

	public static final String APP_OFFICIAL_EMAIL = "support@mail.example";
	public static final String APP_OFFICIAL_BLOG = "http://blog.example/u/demo";
	public static final String APP_OFFICIAL_WEIBO = "social.example/demo";
	public static final String APP_OFFICIAL_WEBSITE = "https://dev.example/VelmeTia";
	public static final String APP_DEVELOPER_WEBSITE = "https://dev.example";
    public static final String APP_DOWNLOAD_WEBSITE = "http://files.example/files/demo/VelmeTiaDemoApp.apk";
    public static final String UPDATE_LOG_WEBSITE = "dev.example/Android-VelmeTia/commits/master";

    /**
     * Every path below begins with a slash, so this root must not end with one, or the joined
     * address gets a doubled separator.
     */
    public static final String ROOT_URL = "https://app.example";
    public static final String SEND_VERIFY_CODE_URL = "/index/sendVerifycode";
    public static final String CHECK_VERIFY_CODE_URL = "/index/checkVerifycode";
    public static final String INDUSTRY_URL = "/index/industry";
    public static final String CATEGORY_URL = "/index/category";

    /**
     * These six paths share one template route prefix; create and update are used both for plain
     * posts and for multipart thumbnail uploads.
     */
    public static final String TEMPLETE_DELETE_URL = "/templete/delete";
    public static final String TEMPLETE_UPDATE_URL = "/templete/update";
    public static final String TEMPLETE_CREATE_URL = "/templete/create";
    public static final String TEMPLETE_DOWNLOAD_URL = "/templete/download";
    public static final String TEMPLETE_INFO_URL = "/templete/info";
    public static final String TEMPLETE_LIST_URL = "/templete/list";

    public static final String SUGGESTION_URL = "/index/suggestion";
    public static final String RESOURCE_URL = "/index/resource";

    public static final String DEVICE_SN_URL = "/index/SaveSerialNumber";
}
