/*
 * Builds and sends the app's HTTP requests through the shared HttpManager singleton. Each method
 * collects form parameters into a fresh list via addExistParameter, which drops empty keys or
 * values, then posts, gets or uploads to a path with the caller's request code and listener.
 * User-account calls append relative paths to URL_BASE, read once from SettingUtil when the class
 * loads. Template, verification, suggestion, resource and serial-number calls join
 * Constant.ROOT_URL with a Constant path. Several calls read a saved token from
 * SharedPreferencesUtil or current selections from JCValue at call time.
 */
package velmetia.demo.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.melbebex.www.data.JCValue;
import com.melbebex.www.data.TemplateBean;
import com.melbebex.www.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import velmetia.demo.application.DemoApplication;

import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.util.MD5Util;
import zuo.biao.library.util.SettingUtil;
import zuo.biao.library.util.StringUtil;

/**网络请求类
 */
public class HttpRequest {


	/**key链接
	 */
	public static final String ID = "id";
	public static final String USER_ID = "userId";
	public static final String PASSWORD = "password";
	public static final String AUTH_CODE = "authCode";
	public static final String CURRENT_USER_ID = "currentUserId";
	public static final String PHONE = "phone";
	public static final String SEX = "sex";
	/**
	 * Sex filter values; SEX_ALL stands beside the two single-sex codes as a third value.
	 */
	public static final int SEX_MALE = 1;
	public static final int SEX_FEMALE = 2;
	public static final int SEX_ALL = 3;
	public static final String RANGE = "range";
	public static final String PAGE_NUM = "pageNum";
	/**
	 * Values for the RANGE parameter used by getUserList and the index list calls.
	 */
	public static final int USER_LIST_RANGE_RECOMMEND = 1;
	public static final int USER_LIST_RANGE_ALL = 0;
	
	/**result链接
	 */
	public static final int RESULT_GET_USER_SUCCEED = 100;
	public static final int RESULT_GET_USER_LIST_SUCCEED = 110;

	public static final String NAME = "name";

	/**url链接
	 */
    public static final String URL_BASE = SettingUtil.getCurrentServerAddress();


    /**
     * Appends a key/value pair only when both pass StringUtil.isNotEmpty, so callers can pass
     * optional values without checking them first; the order of calls sets the order of
     * parameters.
     */
    public static void addExistParameter(List<Parameter> parameters, String key, Object value) {
		parameters = parameters != null ? parameters : new ArrayList<Parameter>();
		if (StringUtil.isNotEmpty(key, true) && StringUtil.isNotEmpty(value, true)) {
			parameters.add(new Parameter(key, value));
		}
	}

	/**
	 * Sends a translation lookup as a GET to a fixed absolute address rather than the app server,
	 * asking for JSON in the data format.
	 */
	public static void translate(String content, int requestCode, OnHttpResponseListener listener) {
		List<Parameter> parameters = new ArrayList<>();

		addExistParameter(parameters, "q", content);
		addExistParameter(parameters, "keyfrom", "YOUR_YOUDAO_KEY_FROM");
		addExistParameter(parameters, "key", "YOUR_YOUDAO_API_KEY");
		addExistParameter(parameters, "type", "data");
		addExistParameter(parameters, "doctype", "json");
		addExistParameter(parameters, "version", "1.1");

        HttpManager.getInstance().get(parameters, "http://fanyi.youdao.com/openapi.do", requestCode, listener);
    }

	/**
	 * The password is hashed with MD5Util.MD5 before it is added, so the server only receives the
	 * digest; login below hashes the same way, so both must stay in step.
	 */
	public static void register(String phone, String password, int requestCode, OnHttpResponseListener listener) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, PHONE, phone);
		addExistParameter(parameters, PASSWORD, MD5Util.MD5(password));

		// URL_BASE is a static final captured when the class first loads, so changing the server
		// in settings afterwards does not affect these user calls until the process restarts.
		HttpManager.getInstance().post(parameters, URL_BASE + "user/register", requestCode, listener);
	}

	public static void login(String phone, String password, int requestCode, OnHttpResponseListener listener) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, PHONE, phone);
		addExistParameter(parameters, PASSWORD, MD5Util.MD5(password));

		HttpManager.getInstance().post(parameters, URL_BASE + "user/login", requestCode, listener);
	}

	/**
	 * Sends both the viewer's id from DemoApplication and the requested id, so the server can tell
	 * who is asking.
	 */
	public static void getUser(long id, int requestCode, OnHttpResponseListener listener) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, CURRENT_USER_ID, DemoApplication.getInstance().getCurrentUserId());//当前增加变量
		addExistParameter(parameters, USER_ID, id);

		HttpManager.getInstance().get(parameters, URL_BASE + "user/information", requestCode, listener);
	}

	/**
	 * Pairs RANGE (USER_LIST_RANGE_ALL or USER_LIST_RANGE_RECOMMEND) with a page number for a
	 * paged GET.
	 */
	public static void getUserList(int range, int pageNum, int requestCode, OnHttpResponseListener listener) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, CURRENT_USER_ID, DemoApplication.getInstance().getCurrentUserId());//当前增加变量
		addExistParameter(parameters, RANGE, range);
		addExistParameter(parameters, PAGE_NUM, pageNum);

		HttpManager.getInstance().get(parameters, URL_BASE + "user/list", requestCode, listener);
	}

    /**
     * 在首页获取行业筛选列表
     */
    public static void getIndustrySelectList(int range, int pageNum, int requestCode, OnHttpResponseListener listener) {
        // Unlike the user calls, this posts to ROOT_URL plus a Constant path, so it follows the
        // fixed root and not the settings-chosen server.
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, RANGE, range);
        addExistParameter(parameters, PAGE_NUM, pageNum);

        HttpManager.getInstance().post(parameters, Constant.ROOT_URL + Constant.INDUSTRY_URL, requestCode, listener);
    }

    /**
     * 获取行业下的分类列表
     */
    public static void getCategoryList(int range, int pageNum, int industryId, int requestCode, OnHttpResponseListener listener) {
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, RANGE, range);
        addExistParameter(parameters, PAGE_NUM, pageNum);
        // The industry id narrows the category list to one industry.
        addExistParameter(parameters, "industry_id", industryId);

        HttpManager.getInstance().post(parameters, Constant.ROOT_URL + Constant.CATEGORY_URL, requestCode, listener);
    }

    /**
     * 发送短信验证码
     * @param phone
     * @param requestCode
     * @param listener
     */
    public static void sendVerifycode(String phone, int requestCode, OnHttpResponseListener listener) {
        List<Parameter> parameters = new ArrayList<>();
        // The literal "phone" matches the PHONE constant, so the server sees the same field name
        // as in register and login.
        addExistParameter(parameters, "phone", phone);
        HttpManager.getInstance().post(parameters, Constant.ROOT_URL + Constant.SEND_VERIFY_CODE_URL, requestCode, listener);
    }

    /**
     * 校验验证码
     */
    public static void checkVerifycode(String phone, String verifycode, int requestCode, OnHttpResponseListener listener) {
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "phone", phone);
        addExistParameter(parameters, "verifycode", verifycode);
        HttpManager.getInstance().post(parameters, Constant.ROOT_URL + Constant.CHECK_VERIFY_CODE_URL, requestCode, listener);
    }

    /**
     * Builds a multipart request for a new template: form fields plus a PNG thumbnail under the
     * "thumb" part, posted to the create path. Industry and category come from JCValue static
     * fields, so whatever they hold when this runs is sent.
     */
    public static void createTemplate(Context context, TemplateBean info, Bitmap bitmap, OnHttpResponseListener listener) {
        List<Parameter> parameters = new ArrayList<>();
        // The token is read from saved preferences at call time and cast to String, so the stored
        // value must be a string.
        addExistParameter(parameters, "token", (String) SharedPreferencesUtil.get(context, "token", ""));
        addExistParameter(parameters, "user_type", 1);
        addExistParameter(parameters, "industry_id", JCValue.industry_id);
        addExistParameter(parameters, "cat_id", JCValue.cat_id);
        addExistParameter(parameters, "name", info.getName());
        addExistParameter(parameters, "width", info.getWidth());
        addExistParameter(parameters, "height", info.getHeight());
        addExistParameter(parameters, "type", info.getType());
        addExistParameter(parameters, "json", info.getJson());
        addExistParameter(parameters, "rotate", info.getRotate());//角度
        addExistParameter(parameters, "cable_length", info.getCable_length());//线缆长度
        addExistParameter(parameters, "cable_direction", info.getCable_direction());//线缆方向

        // 缩略图以PNG格式上传
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Android ignores the quality argument for PNG because it is lossless; the whole bitmap is
        // encoded into memory before upload.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] img = baos.toByteArray();
        // Closing a ByteArrayOutputStream has no effect on the bytes already copied out by
        // toByteArray.
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The upload call takes no request code, so the listener must tell this response apart by
        // other means.
        HttpManager.getInstance().upload(parameters, "thumb", img, Constant.ROOT_URL + Constant.TEMPLETE_CREATE_URL, listener);
    }

    /**
     * Same flow as createTemplate, but sends the template id instead of user type, industry and
     * category, and uploads to the update path.
     */
    public static void updateTemplate(Context context, TemplateBean info, Bitmap bitmap, OnHttpResponseListener listener) {
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "token", (String) SharedPreferencesUtil.get(context, "token", ""));
        addExistParameter(parameters, "id", info.getId());
        addExistParameter(parameters, "name", info.getName());
        addExistParameter(parameters, "width", info.getWidth());
        addExistParameter(parameters, "height", info.getHeight());
        addExistParameter(parameters, "type", info.getType());
        addExistParameter(parameters, "json", info.getJson());
        addExistParameter(parameters, "rotate", info.getRotate());
        addExistParameter(parameters, "cable_length", info.getCable_length());
        addExistParameter(parameters, "cable_direction", info.getCable_direction());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] img = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The update path is shared with updateTemplete below, which posts without a thumbnail.
        HttpManager.getInstance().upload(parameters, "thumb", img, Constant.ROOT_URL + Constant.TEMPLETE_UPDATE_URL, listener);
    }

    /**
     * 模板列表
     * @param token
     * @param page
     * @param list_type
     * @param cat_id
     * @param name
     * @param page_size
     * @param id
     * @param requestCode
     * @param listener
     */
    public static void getTempleteList(String token, int page, int list_type,
                                       int cat_id, String name, int page_size,
                                       String id, int requestCode,
                                       OnHttpResponseListener listener) {
        // Every argument is forwarded under its own field name; the token comes from the caller
        // rather than preferences.
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "token", token);
        addExistParameter(parameters, "page", page);
        addExistParameter(parameters, "list_type", list_type);
        addExistParameter(parameters, "cat_id", cat_id);
        addExistParameter(parameters, "name", name);
        addExistParameter(parameters, "page_size", page_size);
        addExistParameter(parameters, "id", id);

        HttpManager.getInstance().post(parameters, Constant.ROOT_URL + Constant.TEMPLETE_LIST_URL, requestCode, listener);
    }

    public static void getTempleteDownload(Context context, int id, int requestCode, OnHttpResponseListener listener) {
        List<Parameter> parameters = new ArrayList<>();
        // Here the preference value goes in uncast, as an Object, which addExistParameter accepts.
        addExistParameter(parameters, "token", SharedPreferencesUtil.get(context, "token", ""));
        addExistParameter(parameters, "id", id);

        HttpManager.getInstance().post(parameters, Constant.ROOT_URL + Constant.TEMPLETE_DOWNLOAD_URL, requestCode, listener);
    }


   public static void getTempleteInfo(Context context, String id, int requestCode, OnHttpResponseListener listener) {
        // Looks up a single template by a string id, with the token from preferences.
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "token", SharedPreferencesUtil.get(context, "token", ""));
        addExistParameter(parameters, "id", id);

        HttpManager.getInstance().post(parameters, Constant.ROOT_URL + Constant.TEMPLETE_INFO_URL, requestCode, listener);
    }

    /**
     * 修改草稿
     * @param token
     * @param id
     * @param name
     * @param width
     * @param height
     * @param type
     * @param json
     * @param requestCode
     * @param listener
     */
    public static void updateTemplete(String token, int id, String name, int width, int height, int type, String json, int requestCode, OnHttpResponseListener listener) {
        // Posts to the same update path as updateTemplate but as plain form fields: no thumbnail,
        // rotation or cable fields are sent.
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "token", token);
        addExistParameter(parameters, "id", id);
        addExistParameter(parameters, "name", name);
        addExistParameter(parameters, "width", width);
        addExistParameter(parameters, "height", height);
        addExistParameter(parameters, "type", type);
        addExistParameter(parameters, "json", json);

        HttpManager.getInstance().post(parameters, Constant.ROOT_URL + Constant.TEMPLETE_UPDATE_URL, requestCode, listener);
    }

    /**
     * 删除草稿
     * @param token
     * @param id
     * @param requestCode
     * @param listener
     */
    public static void deleteTemplete(String token, int id, int requestCode, OnHttpResponseListener listener) {
        // Deletion needs only the token and the template id.
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "token", token);
        addExistParameter(parameters, "id", id);

        HttpManager.getInstance().post(parameters, Constant.ROOT_URL + Constant.TEMPLETE_DELETE_URL, requestCode, listener);
    }

    /**
     * 反馈
     * @param token
     * @param content
     * @param requestCode
     * @param listener
     */
    public static void getSuggestion(String token, String content, int requestCode, OnHttpResponseListener listener) {
        // Despite its name this posts feedback content to the suggestion path; it does not fetch
        // anything.
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "token", token);
        addExistParameter(parameters, "content", content);

        HttpManager.getInstance().post(parameters, Constant.ROOT_URL + Constant.SUGGESTION_URL, requestCode, listener);
    }

    /**
     * 获取资源，token为空时使用默认值
     * @param token
     * @param requestCode
     * @param listener
     */
    public static void getResource(String token, int requestCode, OnHttpResponseListener listener) {
        List<Parameter> parameters = new ArrayList<>();
        // When the token is empty, a fixed literal token is sent instead, so the resource call
        // always carries a token field.
        addExistParameter(parameters, "token", StringUtil.isEmpty(token, true) ? "tset" : token);

        HttpManager.getInstance().post(parameters, Constant.ROOT_URL + Constant.RESOURCE_URL, requestCode, listener);
    }

    public static void saveConnectDeviceSn(String token, String sn, int requestCode, OnHttpResponseListener listener) {
        // Uses the same empty-token fallback as getResource and sends the connected device's
        // serial number.
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "token", StringUtil.isEmpty(token, true) ? "tset" : token);
        addExistParameter(parameters, "serial_number", sn);

        HttpManager.getInstance().post(parameters, Constant.ROOT_URL + Constant.DEVICE_SN_URL, requestCode, listener);
    }

}
